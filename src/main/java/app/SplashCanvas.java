/*
 * Shows a full-screen splash of four centred images and, on the seventh paint, asks DeviceSettings
 * for the next screen and sets finished. A Timer running a RepaintTask every 1000 ms exists only
 * while the canvas is shown; frame counts paints, not timer ticks.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.DeviceSettings;

public final class SplashCanvas extends Canvas {
	private StartMidlet midlet;
	private Font font;
	private int frame = 0;
	public boolean finished = false;
	private Timer timer;

	public SplashCanvas(StartMidlet midlet) {
		setFullScreenMode(true);
		this.midlet = midlet;
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}

	private void stopTimer() {	
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * The null check keeps a second Timer from starting if showNotify repeats without hideNotify.
	 */
	protected final void showNotify() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new RepaintTask(this), 0, 1000);
		}
	}

	protected final void hideNotify() {
		stopTimer();
	}

	protected final void paint(Graphics g) {
		g.setFont(font);

		if (frame >=0 && frame<6 ) {
			g.drawImage(midlet.resources.levelBgImage,getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
			// Centres fall at 45% of the height and at half plus a third: 144 and 266 px on a 320
			// px screen.
			g.drawImage(midlet.resources.splashImage,getWidth()/2,(45*getHeight())/100,Graphics.HCENTER|Graphics.VCENTER);
			g.drawImage(midlet.resources.threeImage,getWidth()/2,(getHeight()/2)+(getHeight()/3),Graphics.HCENTER|Graphics.VCENTER);
			g.drawImage(midlet.resources.copyrightImage,getWidth()/2,getHeight()-(midlet.resources.copyrightImage.getHeight()/2),Graphics.HCENTER|Graphics.VCENTER);
		} else {
			DeviceSettings.showNextScreen();
			finished = true;
			stopTimer();
		}

		frame++;
	}

}
