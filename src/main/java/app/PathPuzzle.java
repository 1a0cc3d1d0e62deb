/*
 * Runs one level of a tracing puzzle. Nodes with screen positions and neighbour lists are fed in
 * as strings by reset, addNode and addEdge, build turns them into int arrays, and paint then runs
 * every frame. Each paint draws the graph and any hint path read by parsePath, and lets
 * updateSelection grow the player's path from the cursor set by pointerMoved. It records each
 * newly walked edge as a segment and ends the round once the segment count reaches requiredCount
 * or play is stopped. In modes 2 and 4 some edges must be walked twice, tracked by per-pair
 * counters. Round results update progress, tries and screens on the midlet.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Handles only the OK command of its own congratulations alert; pointer input arrives through the
 * public pointer methods.
 */
public final class PathPuzzle
  implements CommandListener
{
  private StartMidlet midlet;
  private GameImages images;
  /**
   * Level data is held as decimal strings until build parses it; entries of the node vectors line
   * up by node position.
   */
  private Vector nodeIdStrings;
  /**
   * All nodes' neighbour lists flattened end to end; neighbourOffsetStrings gives where each
   * node's list starts.
   */
  private Vector neighbourStrings;
  /**
   * Flat list of node pairs from addEdge; entries 2k and 2k+1 form one double edge.
   */
  private Vector edgeList;
  private Vector nodeXStrings;
  private Vector nodeYStrings;
  /**
   * Node ids of the player's path in walk order; a node can appear more than once, and ids are
   * read back as array positions.
   */
  private Vector pathStack;
  /**
   * Ids of nodes drawn in blue, from the player's path or from hint playback; highlightedIds
   * mirrors it as ints.
   */
  public Vector highlighted;
  /**
   * The four segment coordinate vectors run in parallel with one entry per recorded segment, so
   * the size of segmentEndX is the number of edges walked so far and is compared with
   * requiredCount.
   */
  private Vector segmentStartX;
  private Vector segmentStartY;
  private Vector segmentEndX;
  private Vector segmentEndY;
  /**
   * Two entries per segment, start node then end node.
   */
  private Vector segmentNodes;
  private Vector neighbourCountStrings;
  private Vector neighbourOffsetStrings;
  private int centerX;
  private int centerY;
  private int[] nodeIds;
  private int[] neighbours;
  private int[] nodeX;
  private int[] nodeY;
  private int[] pathIds;
  private int[] highlightedIds;
  private int[] segStartX;
  private int[] segEndX;
  private int[] segStartY;
  private int[] segEndY;
  private int[] segNodeA;
  private int[] segNodeB;
  private int[] neighbourCounts;
  private int[] neighbourOffsets;
  /**
   * Number of segments the player must record to win; set by the last addNode call.
   */
  private int requiredCount;
  /**
   * Top-left position for the cursor sprite, -1 until the pointer first moves.
   */
  private int cursorX;
  private int cursorY;
  /**
   * Top-left of the last node added to the path, where the rubber-band line starts; -1 means no
   * node yet.
   */
  private int lastX;
  private int lastY;
  /**
   * Cleared when the round ends by win, timeout, leaving the screen or endDrag; paint then handles
   * the result.
   */
  private boolean stillPlaying;
  private boolean[] visited;
  /**
   * Symmetric flags set in paintSegments for the most recently recorded pair; they mark an edge as
   * already walked.
   */
  private boolean[][] connected;
  // 2 = edge still to be drawn twice, 1 = drawn once more needed, 0 = done
  private int[][] linkState;
  /**
   * After buildLinks this is the same array as linkState, so hint playback changes the player's
   * counters too until buildLinks rebuilds them.
   */
  private int[][] linkMatrix;
  /**
   * Last two nodes of the path as seen by recordSegment; -1 before any segment.
   */
  private int lastNode = -1;
  private int prevNode = -1;
  private Alert congratsAlert;
  private Command okCommand;
  private Vector parsedTokens;
  /**
   * Node ids of the hint path; step i runs from levelPath[i] to levelPath[i + 1].
   */
  public int[] levelPath;
  private String dataText;
  /**
   * Hint playback switches set by other code: pathIndex is the last step to draw, -1 for none, and
   * must stay at most levelPath.length - 2.
   */
  public boolean pathActive = false;
  public int pathIndex = -1;

  /**
   * Builds the congratulations alert once and keeps it for every round; only its OK command is
   * handled in commandAction.
   */
  public PathPuzzle(StartMidlet midlet, GameImages images)
  {
    this.midlet = midlet;
    this.images = images;
    this.okCommand = new Command("Ok", Command.OK, 1);
    this.congratsAlert = new Alert("Congratulation", "Congrats! You have completed a mode. Play the next one!", null,  AlertType.INFO);
    this.congratsAlert.addCommand(this.okCommand);
    this.congratsAlert.setCommandListener(this);

    this.nodeIdStrings = new Vector();
    this.neighbourStrings = new Vector();
    this.edgeList = new Vector();
    this.nodeXStrings = new Vector();
    this.nodeYStrings = new Vector();
    this.pathStack = new Vector();
    this.highlighted = new Vector();
    this.neighbourCountStrings = new Vector();
    this.segmentStartX = new Vector();
    this.segmentEndX = new Vector();
    this.segmentStartY = new Vector();
    this.segmentEndY = new Vector();
    this.segmentNodes = new Vector();
    this.neighbourOffsetStrings = new Vector();
    this.parsedTokens = new Vector();

    // Half the red point sprite's size, later subtracted from the pointer. For a 16-pixel-wide
    // sprite centerX is 8, so a pointer at x 100 puts the cursor sprite's top-left at 92 and its
    // centre on the pointer.
    this.centerX = (images.pointSpriteRed.getWidth() / 2);
    this.centerY = (images.pointSpriteRed.getHeight() / 2);
  }

  /**
   * Empties every level vector and returns path, cursor and segment state to their start values so
   * addNode, addEdge and build can load a new level. The int arrays stay as they are until build
   * replaces them.
   */
  public final void reset()
  {
    this.nodeIdStrings.removeAllElements();
    this.neighbourStrings.removeAllElements();
    this.edgeList.removeAllElements();
    this.nodeXStrings.removeAllElements();
    this.nodeYStrings.removeAllElements();
    this.pathStack.removeAllElements();
    this.highlighted.removeAllElements();
    this.neighbourCountStrings.removeAllElements();
    this.segmentStartX.removeAllElements();
    this.segmentEndX.removeAllElements();
    this.segmentStartY.removeAllElements();
    this.segmentEndY.removeAllElements();
    this.segmentNodes.removeAllElements();
    this.neighbourOffsetStrings.removeAllElements();

    this.lastNode = -1;
    this.prevNode = -1;
    this.requiredCount = 0;
    this.cursorX = -1;
    this.cursorY = -1;
    this.lastX = -1;
    this.lastY = -1;
    this.stillPlaying = true;
    this.parsedTokens.removeAllElements();
  }

  /**
   * Appends one node. Nodes must be added in id order, since ids are used as array positions
   * elsewhere. offset must equal the number of neighbours added before this node, so that
   * neighbours[offset] to neighbours[offset + numNeighbours - 1] are this node's; a first node
   * with 2 neighbours has offset 0 and the next has offset 2. nb needs at least numNeighbours
   * entries, and each call overwrites requiredCount.
   */
  public final void addNode(int id, int numNeighbours, int offset, int[] nb, int x, int y, int required)
  {
    this.nodeIdStrings.addElement(String.valueOf(id));
    this.neighbourCountStrings.addElement(String.valueOf(numNeighbours));
    for (int k = 0; k < numNeighbours; k++) {
      this.neighbourStrings.addElement(String.valueOf(nb[k]));
    }
    this.nodeXStrings.addElement(String.valueOf(x));
    this.nodeYStrings.addElement(String.valueOf(y));
    this.neighbourOffsetStrings.addElement(String.valueOf(offset));
    this.requiredCount = required;
  }

  /**
   * Takes the first two entries of nb as one pair; only buildLinks reads the pairs, in modes 2 and
   * 4.
   */
  public final void addEdge(int[] nb)
  {
    for (int i = 0; i < 2; i++)
      this.edgeList.addElement(String.valueOf(nb[i]));
  }

  /**
   * Parses the string vectors into arrays and clears visited and connected; it must run after all
   * addNode and addEdge calls for the level and before paint. With no nodes added the node arrays
   * keep their earlier contents, and with no neighbours added the neighbours array does too.
   */
  public final void build()
  {
    this.stillPlaying = true;
    if ((this.nodeIdStrings.size() != 0) || ((this.nodeXStrings.size() != 0) && (this.nodeYStrings.size() != 0)))
    {
      this.nodeIds = new int[this.nodeIdStrings.size()];
      this.neighbourCounts = new int[this.neighbourCountStrings.size()];
      // Indexed by node position in both dimensions.
      this.connected = new boolean[this.nodeIdStrings.size()][this.nodeIdStrings.size()];
      this.nodeX = new int[this.nodeXStrings.size()];
      this.nodeY = new int[this.nodeYStrings.size()];
      this.visited = new boolean[this.nodeIdStrings.size()];
      this.neighbourOffsets = new int[this.neighbourOffsetStrings.size()];
      for (int i = 0; i < this.nodeIdStrings.size(); i++) {
        this.nodeIds[i] = Integer.parseInt(this.nodeIdStrings.elementAt(i).toString());
        this.neighbourCounts[i] = Integer.parseInt(this.neighbourCountStrings.elementAt(i).toString());
        this.nodeX[i] = Integer.parseInt(this.nodeXStrings.elementAt(i).toString());
        this.nodeY[i] = Integer.parseInt(this.nodeYStrings.elementAt(i).toString());
        this.neighbourOffsets[i] = Integer.parseInt(this.neighbourOffsetStrings.elementAt(i).toString());
        this.visited[i] = false;
        for (int j = 0; j < this.nodeIdStrings.size(); j++) {
          this.connected[i][j] = false;
        }
      }
    }
    if (this.neighbourStrings.size() != 0)
    {
      this.neighbours = new int[this.neighbourStrings.size()];
      for (int i = 0; i < this.neighbourStrings.size(); i++) {
        this.neighbours[i] = Integer.parseInt(this.neighbourStrings.elementAt(i).toString());
      }
    }

    // Sets the double-edge counters for the new level.
    buildLinks();
  }

  /**
   * Gives each pair in edgeList a counter of 2 in both directions and 0 elsewhere, only in modes 2
   * and 4. It also runs at the end of hint playback to undo the counters that playback lowered.
   */
  private void buildLinks()
  {
    if ((this.midlet.currentMode != 2) && (this.midlet.currentMode != 4)) {
      return;
    }
    this.linkState = new int[this.nodeIdStrings.size()][this.nodeIdStrings.size()];
    for (int i = 0; i < this.nodeIdStrings.size(); i++)
      for (int j = 0; j < this.nodeIdStrings.size(); j++)
        this.linkState[i][j] = 0;
    if (this.edgeList.size() > 0) {
      // edge list holds node pairs; each pair is a double edge
      for (int i = 1; i < this.edgeList.size(); i++) {
        if (i % 2 != 0)
        {
          this.linkState[Integer.parseInt(this.edgeList.elementAt(i - 1).toString())][Integer.parseInt(this.edgeList.elementAt(i).toString())] = 2; this.linkState[Integer.parseInt(this.edgeList.elementAt(i).toString())][Integer.parseInt(this.edgeList.elementAt(i - 1).toString())] = 2;
          // linkMatrix is assigned only when edgeList is non-empty, so otherwise it keeps its
          // earlier array.
          this.linkMatrix = this.linkState;
        }
      }
    }
  }

  /**
   * Draws one frame and advances the round: graph, nodes, hint, path selection, segments, cursor
   * line and highlights in that order, then handles a finished round. Because painting also
   * changes state, the order of these steps matters.
   */
  public final void paint(Graphics g)
  {
    int total = this.nodeIdStrings.size();

    if ((this.midlet.currentMode == 0) || (this.midlet.currentMode == 2) || (this.midlet.currentMode == 4) || (this.midlet.currentMode == 5))
    {
      // Edges come from each node's neighbour slice, so an edge listed at both ends is drawn
      // twice.
      for (int i = 0; i < total; i++) {
        for (int j = this.neighbourOffsets[i]; j < this.neighbourOffsets[i] + this.neighbourCounts[i]; j++) {
          // Each line is drawn four times at offsets -2 to 1 for a four-pixel thickness. Half the
          // point image's size is added so lines join node centres, as node coordinates are
          // top-left corners.
          for (int k = -2; k < 2; k++)
          {
            if ((this.nodeY[i] - this.nodeY[this.neighbours[j]] < 10) || (this.nodeY[this.neighbours[j]] - this.nodeY[i] < 10))
            {
              g.setColor(255, 0, 0);
              g.drawLine(this.nodeX[i] + this.images.pointBlueImage.getWidth() / 2, this.nodeY[i] + this.images.pointBlueImage.getHeight() / 2 + k, this.nodeX[this.neighbours[j]] + this.images.pointBlueImage.getWidth() / 2, this.nodeY[this.neighbours[j]] + this.images.pointBlueImage.getHeight() / 2 + k);
              // For lines with more than 10 pixels of vertical travel the copies are also shifted
              // sideways, so steep lines look as thick as flat ones.
              if ((this.nodeY[i] - this.nodeY[this.neighbours[j]] > 10) || (this.nodeY[this.neighbours[j]] - this.nodeY[i] > 10)) {
                g.drawLine(this.nodeX[i] + this.images.pointBlueImage.getWidth() / 2 + k, this.nodeY[i] + this.images.pointBlueImage.getHeight() / 2, this.nodeX[this.neighbours[j]] + this.images.pointBlueImage.getWidth() / 2 + k, this.nodeY[this.neighbours[j]] + this.images.pointBlueImage.getHeight() / 2);
              }
              // In modes 2 and 4 an edge whose counter is still 2, so not yet walked, is drawn
              // green over the red.
              if (((this.midlet.currentMode == 2) || (this.midlet.currentMode == 4)) && ((this.linkState[i][this.neighbours[j]] == 2) || (this.linkState[this.neighbours[j]][i] == 2)))
              {
                g.setColor(0, 255, 0);
                g.drawLine(this.nodeX[i] + this.images.pointBlueImage.getWidth() / 2, this.nodeY[i] + this.images.pointBlueImage.getHeight() / 2 + k, this.nodeX[this.neighbours[j]] + this.images.pointBlueImage.getWidth() / 2, this.nodeY[this.neighbours[j]] + this.images.pointBlueImage.getHeight() / 2 + k);
                if ((this.nodeY[i] - this.nodeY[this.neighbours[j]] > 10) || (this.nodeY[this.neighbours[j]] - this.nodeY[i] > 10))
                  g.drawLine(this.nodeX[i] + this.images.pointBlueImage.getWidth() / 2 + k, this.nodeY[i] + this.images.pointBlueImage.getHeight() / 2, this.nodeX[this.neighbours[j]] + this.images.pointBlueImage.getWidth() / 2 + k, this.nodeY[this.neighbours[j]] + this.images.pointBlueImage.getHeight() / 2);
              }
            }
          }
        }
      }
    }
    for (int i = 0; i < total; i++) {
      this.images.pointSpriteRed.setFrame(0);
      this.images.pointSpriteRed.setPosition(this.nodeX[i], this.nodeY[i]);
      this.images.pointSpriteRed.paint(g);
    }
    if (this.pathActive)
    {
      if (this.pathIndex != -1)
      {
        // Draws hint steps 0 through pathIndex; reading levelPath[i + 1] requires pathIndex to be
        // at most levelPath.length - 2.
        for (int i = 0; i <= this.pathIndex; i++)
        {
          int from = this.levelPath[i];
          int to = this.levelPath[(i + 1)];
          for (int k = -2; k < 2; k++)
          {
            if ((this.nodeY[from] - this.nodeY[to] < 10) || (this.nodeY[to] - this.nodeY[from] < 10))
            {
              g.setColor(0, 0, 255);

              // In modes 2 and 4 the newest step is blue when its counter is 1 and red when it is
              // 2; older steps are red while their counter is still 1, otherwise blue.
              if ((this.midlet.currentMode == 2) || (this.midlet.currentMode == 4))
              {
                if (i == this.pathIndex)
                {
                  if ((this.linkMatrix[this.levelPath[i]][this.levelPath[(i + 1)]] == 1) || (this.linkMatrix[this.levelPath[(i + 1)]][this.levelPath[i]] == 1))
                    g.setColor(0, 0, 255);
                  else if ((this.linkMatrix[this.levelPath[i]][this.levelPath[(i + 1)]] == 2) || (this.linkMatrix[this.levelPath[(i + 1)]][this.levelPath[i]] == 2)) {
                    g.setColor(255, 0, 0);
                  }
                }
                else if ((this.linkMatrix[from][to] == 1) || (this.linkMatrix[to][from] == 1)) {
                  g.setColor(255, 0, 0);
                }
              }
              g.drawLine(this.nodeX[from] + this.images.pointBlueImage.getWidth() / 2, this.nodeY[from] + this.images.pointBlueImage.getHeight() / 2 + k, this.nodeX[to] + this.images.pointBlueImage.getWidth() / 2, this.nodeY[to] + this.images.pointBlueImage.getHeight() / 2 + k);
              if ((this.nodeY[from] - this.nodeY[to] > 10) || (this.nodeY[to] - this.nodeY[from] > 10)) {
                g.drawLine(this.nodeX[from] + this.images.pointBlueImage.getWidth() / 2 + k, this.nodeY[from] + this.images.pointBlueImage.getHeight() / 2, this.nodeX[to] + this.images.pointBlueImage.getWidth() / 2 + k, this.nodeY[to] + this.images.pointBlueImage.getHeight() / 2);
              }
            }
          }
          // Both ends of every drawn step are appended again on each paint, so highlighted grows
          // each frame while a hint shows; highlightedIds is rebuilt from it below.
          this.highlighted.addElement(String.valueOf(from));
          this.highlighted.addElement(String.valueOf(to));

          // Each paint lowers the newest step's counter by one, 2 to 1 or 1 to 0, and these writes
          // reach linkState because linkMatrix is the same array.
          if (((this.midlet.currentMode == 2) || (this.midlet.currentMode == 4)) && (i == this.pathIndex))
            if ((this.linkMatrix[this.levelPath[i]][this.levelPath[(i + 1)]] == 2) || (this.linkMatrix[this.levelPath[(i + 1)]][this.levelPath[i]] == 2))
            {
              this.linkMatrix[this.levelPath[i]][this.levelPath[(i + 1)]] = 1;
              this.linkMatrix[this.levelPath[(i + 1)]][this.levelPath[i]] = 1;
            } else if ((this.linkMatrix[this.levelPath[i]][this.levelPath[(i + 1)]] == 1) || (this.linkMatrix[this.levelPath[(i + 1)]][this.levelPath[i]] == 1))
            {
              this.linkMatrix[this.levelPath[i]][this.levelPath[(i + 1)]] = 0;
              this.linkMatrix[this.levelPath[(i + 1)]][this.levelPath[i]] = 0;
            }
        }
        int size = this.highlighted.size();
        this.highlightedIds = new int[size];
        for (int i = 0; i < size; i++) {
          this.highlightedIds[i] = Integer.parseInt(this.highlighted.elementAt(i).toString());
        }
      }
    }
    // Must run before the win check so a segment recorded this frame counts now.
    updateSelection();
    // An empty segment list never counts as a win, even when requiredCount is 0.
    if ((this.segmentEndX.size() != 0) && (this.segmentEndX.size() == this.requiredCount)) {
      this.stillPlaying = false;
    }
    // In timed modes 3, 4 and 5 a negative countdown ends the round unless paused, and countdown
    // is pinned to -1.
    if (((this.midlet.currentMode == 3) || (this.midlet.currentMode == 4) || (this.midlet.currentMode == 5)) && (this.midlet.countdown < 0) && (!this.midlet.paused)) {
      this.midlet.countdown = -1;
      this.stillPlaying = false;
    }
    if (this.segmentStartX.size() != 0)
      paintSegments(g);
    // The rubber-band line is drawn only until the last required segment is recorded.
    if (this.segmentEndX.size() != this.requiredCount)
      paintCursorLine(g);
    if (this.highlighted.size() != 0) {
      paintHighlight(g);
    }
    if (!this.stillPlaying)
    {
      // Results are handled only while the canvas is on screenNames[5]. Every branch moves it
      // away, so this runs once per round.
      if (this.midlet.playScreen.currentScreen == this.midlet.playScreen.screenNames[5]) {
        // Enough segments means a win: sound 1 plays and the canvas moves to screenNames[0].
        if (this.segmentEndX.size() == this.requiredCount) {
          try {
            if (this.midlet.menuCanvas.soundOn)
              SoundPlayer.play(1);
          }
          catch (Exception e) {
          }
          this.midlet.playScreen.currentScreen = this.midlet.playScreen.screenNames[0];
          this.midlet.countdown = -1;
          // levelProgress counts from 1 while playScreen.currentLevel counts from 0. A value above
          // level + 1 means the level was cleared before, so nothing is saved. For example, level 2
          // with progress 3 saves attempts at index 2 and unlocks 4.
          if (this.midlet.levelProgress[this.midlet.currentMode] > this.midlet.playScreen.currentLevel + 1) {
            // A replayed level that is the mode's last, such as currentLevel 9 with levelSizes 10,
            // shows the alert; otherwise the play screen layout is rebuilt.
            if (this.midlet.playScreen.currentLevel + 1 >= this.midlet.levelSizes[this.midlet.currentMode])
              this.midlet.display.setCurrent(this.congratsAlert);
            else {
              this.midlet.screenButtons.clear();
              this.midlet.playScreen.updateLayout();
            }
          }
          else if (this.midlet.levelProgress[this.midlet.currentMode] < this.midlet.levelSizes[this.midlet.currentMode] + 1)
          {
            this.midlet.levelStore.saveLevelResult(this.midlet.currentMode, this.midlet.levelProgress[this.midlet.currentMode] - 1, this.midlet.levelTries[this.midlet.currentMode][(this.midlet.levelProgress[this.midlet.currentMode] - 1)]);
            this.midlet.levelProgress[this.midlet.currentMode] = (this.midlet.playScreen.currentLevel + 2);

            if (this.midlet.playScreen.currentLevel + 1 == this.midlet.levelSizes[this.midlet.currentMode])
              this.midlet.display.setCurrent(this.congratsAlert);
            else {
              this.midlet.screenButtons.clear();
              this.midlet.playScreen.updateLayout();
            }
          }
        }
        else {
          // Any end without enough segments is a loss: sound 2 plays and the canvas moves to
          // screenNames[1].
          try {
            if (this.midlet.menuCanvas.soundOn) {
              SoundPlayer.play(2);
            }
          }
          catch (Exception e) {
          }
          this.midlet.playScreen.currentScreen = this.midlet.playScreen.screenNames[1];
          this.midlet.countdown = -1;
          this.midlet.screenButtons.clear();
          this.midlet.playScreen.updateLayout();
          // Tries are counted only on the furthest unlocked level, where progress equals
          // currentLevel + 1; with progress 4 only level 3 adds tries, at index 3.
          if ((this.midlet.levelProgress[this.midlet.currentMode] < this.midlet.levelSizes[this.midlet.currentMode] + 1) && (this.midlet.levelProgress[this.midlet.currentMode] == this.midlet.playScreen.currentLevel + 1))
            this.midlet.levelTries[this.midlet.currentMode][(this.midlet.levelProgress[this.midlet.currentMode] - 1)] += 1;
        }
      }
    }
  }

  /**
   * Loads the hint path for the given mode and level from dataText into levelPath.
   */
  protected final void parsePath(int mode, int level)
  {
    // modes 3, 4 and 5 reuse the paths of modes 1, 2 and 0
    int pathMode = mode;
    if (mode == 5) {
      pathMode = 0;
    } else if (mode == 4) {
      pathMode = 2;
    } else if (mode == 3) {
      pathMode = 1;
    }
    // Copied as a string on each call, and the scan starts again from the beginning.
    this.dataText = this.midlet.dataText.toString();
    // entries look like "#mode-level>node>node>...#"
    for (int k = 0; k < this.dataText.length(); k++) {
      // A '#' followed by two characters other than '#' begins an entry, so the closing '#' of an
      // entry fails this test when the next entry's '#' follows it at once.
      if ((this.dataText.charAt(k) == '#') && (this.dataText.charAt(k + 1) != '#') && (this.dataText.charAt(k + 2) != '#'))
      {
        // The mode is the text between the '#' and the next '-'; the level lies between that '-'
        // and the next '>'.
        int entryMode = Integer.parseInt(this.dataText.substring(k + 1, this.dataText.indexOf('-', k)).trim());
        if (entryMode == pathMode)
        {
          int entryLevel = Integer.parseInt(this.dataText.substring(this.dataText.indexOf('-', k) + 1, this.dataText.indexOf('>', k)).trim());
          if (entryLevel == level) {
            // For "#2-3>0>4>1#", k moves to the '0' and end is the closing '#'. Tokens 0 and 4 end
            // at the next '>', and 1 is taken when k reaches end - 1, giving levelPath {0, 4, 1}.
            k = this.dataText.indexOf('>', k) + 1;
            for (int end = this.dataText.indexOf('#', k); k < end; ) {
              // The last token is recognised only when it starts one or two characters before the
              // closing '#', so the final node id may have at most two digits.
              if ((k == end - 1) || (k == end - 2)) {
                this.parsedTokens.addElement(this.dataText.substring(k, this.dataText.indexOf('#', k)).trim());
                break;
              }
              this.parsedTokens.addElement(this.dataText.substring(k, this.dataText.indexOf('>', k)).trim());
              k = this.dataText.indexOf('>', k) + 1;
            }
            // Tokens still in parsedTokens from an earlier parse end up at the front of levelPath;
            // reset and the end of hint playback are what empty it.
            this.levelPath = new int[this.parsedTokens.size()];
            for (int m = 0; m < this.parsedTokens.size(); m++)
              this.levelPath[m] = Integer.parseInt(this.parsedTokens.elementAt(m).toString());
            // Only the first matching entry is read; when none matches, the method ends with
            // levelPath unchanged.
            return;
          }
        }
      }
    }
  }

  /**
   * Dragging to or past any screen edge ends the round once the path holds at least one node; the
   * edge pixels themselves count as outside.
   */
  public final void pointerDragged(int x, int y)
  {
    if (((x <= 0) || (x >= this.midlet.playScreen.getWidth()) || (y <= 0) || (y >= this.midlet.playScreen.getHeight())) && (this.highlighted.size() > 0))
    {
      this.stillPlaying = false;
    }
  }

  /**
   * Stores the cursor as a sprite top-left so hit tests and the rubber-band line use the same
   * corner as node positions. It applies the same screen-edge rule as pointerDragged and moves the
   * cursor sprite.
   */
  public final void pointerMoved(int x, int y)
  {
    this.cursorX = (x - this.centerX);
    this.cursorY = (y - this.centerY);

    if (((x <= 0) || (x >= this.midlet.playScreen.getWidth()) || (y <= 0) || (y >= this.midlet.playScreen.getHeight())) && (this.highlighted.size() > 0))
    {
      this.stillPlaying = false;
    }

    this.images.pointSpriteBlueAlt.setFrame(0);
    this.images.pointSpriteBlueAlt.setPosition(this.cursorX, this.cursorY);
  }

  /**
   * Ends the round once the path holds a node; paint then judges it by the segment count.
   */
  public final void endDrag()
  {
    if (this.highlighted.size() > 0)
      this.stillPlaying = false;
  }

  /**
   * Draws the blue point sprite on every id in highlightedIds. paint calls this only when
   * highlighted is non-empty, and highlightedIds is rebuilt each time highlighted grows.
   */
  private void paintHighlight(Graphics g)
  {
    this.images.pointSpriteBlue.setFrame(0);
    int size = this.highlightedIds.length;
    for (int i = 0; i < size; i++) {
      this.images.pointSpriteBlue.setPosition(this.nodeX[this.highlightedIds[i]], this.nodeY[this.highlightedIds[i]]);
      this.images.pointSpriteBlue.paint(g);
    }
    // Playback is done once the last pair is shown. The hint state is cleared, links are rebuilt
    // and the level restarts in screenNames[5].
    if ((this.parsedTokens.size() > 0) && (this.pathIndex == this.levelPath.length - 2)) {
      this.pathActive = false;
      this.pathIndex = -1;
      this.parsedTokens.removeAllElements();
      this.highlighted.removeAllElements();
      buildLinks();
      this.midlet.playScreen.currentScreen = this.midlet.playScreen.screenNames[5];
      this.midlet.screenButtons.clear();
      this.midlet.playScreen.updateLayout();
    }
  }

  /**
   * Checks each node against the cursor and extends pathStack when the cursor is over one. An
   * unvisited node joins as the first node or as a neighbour of the path's end. A visited node
   * joins along an edge not yet walked, or in modes 2 and 4 along a double edge a second time.
   * Overlapping hit areas can let several nodes join in one call.
   */
  private void updateSelection()
  {
    int total = this.nodeIdStrings.size();
    for (int i = 0; i < total; i++) {
      if (!this.visited[i])
      {
        // The hit area is the node image grown by 8 pixels on each side: for a node at (50, 60)
        // with a 16 by 16 image the cursor must lie within x 42 to 74 and y 52 to 84.
        if ((this.cursorX < this.nodeX[i] - 8) || (this.cursorX > this.nodeX[i] + this.images.pointBlueImage.getWidth() + 8) || (this.cursorY < this.nodeY[i] - 8) || (this.cursorY > this.nodeY[i] + this.images.pointBlueImage.getHeight() + 8))
          continue;
        int size = this.pathStack.size();
        // An empty path accepts any node as its start.
        if (size == 0) {
          this.visited[i] = true;
          this.highlighted.addElement(String.valueOf(this.nodeIds[i]));
          this.pathStack.addElement(String.valueOf(this.nodeIds[i]));
          int hs = this.highlighted.size();
          this.highlightedIds = new int[hs];
          for (int k = 0; k < hs; k++) {
            this.highlightedIds[k] = Integer.parseInt(this.highlighted.elementAt(k).toString());
          }
          this.lastX = this.nodeX[i];
          this.lastY = this.nodeY[i];
          try
          {
            if (this.midlet.menuCanvas.soundOn)
              SoundPlayer.play(0);
          } catch (Exception e) {
          }
        } else {
          // Only the last slot of pathIds is filled, and only that slot is read.
          this.pathIds = new int[size];
          for (int k = size - 1; k < size; k++) {
            this.pathIds[k] = Integer.parseInt(this.pathStack.elementAt(k).toString());
          }
          int last = this.pathIds[(size - 1)];
          // Path ids are used as node positions here, so node ids must equal their insertion
          // positions.
          for (int j = this.neighbourOffsets[last]; j < this.neighbourOffsets[last] + this.neighbourCounts[last]; j++) {
            if (this.neighbours[j] == i) {
              this.visited[i] = true;
              this.highlighted.addElement(String.valueOf(this.nodeIds[i]));
              this.pathStack.addElement(String.valueOf(this.nodeIds[i]));
              int hs = this.highlighted.size();
              this.highlightedIds = new int[hs];
              for (int k = 0; k < hs; k++) {
                this.highlightedIds[k] = Integer.parseInt(this.highlighted.elementAt(k).toString());
              }
              this.lastX = this.nodeX[i];
              this.lastY = this.nodeY[i];
              break;
            }
          }
        }
        // Called whether or not the node was added, so recordSegment re-examines the current last
        // pair.
        recordSegment();
      } else {
        if ((this.cursorX < this.nodeX[i] - 8) || (this.cursorX > this.nodeX[i] + this.images.pointBlueImage.getWidth() + 8) || (this.cursorY < this.nodeY[i] - 8) || (this.cursorY > this.nodeY[i] + this.images.pointBlueImage.getHeight() + 8))
          continue;
        this.pathIds = new int[this.pathStack.size()];
        int n=this.pathStack.size();
        for (int k = n - 1; k < n; k++) {
          this.pathIds[k] = Integer.parseInt(this.pathStack.elementAt(k).toString());
        }
        int lastVal = this.pathIds[(this.pathStack.size() - 1)];
        // The cursor is on a visited node other than the path's end, and that edge was already
        // walked.
        if ((lastVal != i) && (this.connected[i][lastVal]) && (this.connected[lastVal][i]))
        {
          // an already drawn edge may only be walked again if it is a double edge
          if ((this.midlet.currentMode == 2) || (this.midlet.currentMode == 4))
            if ((this.linkState[i][lastVal] == 2) || (this.linkState[lastVal][i] == 2))
            {
              // Second walk of a double edge: the counter drops to 1 so recordSegment records the
              // segment and then sets it to 0. With the counter already below 2 the node is
              // skipped, and outside modes 2 and 4 nothing happens.
              this.linkState[i][lastVal] = 1;
              this.linkState[lastVal][i] = 1;
              this.pathStack.addElement(String.valueOf(this.nodeIds[i]));
              this.lastX = this.nodeX[i];
              this.lastY = this.nodeY[i];
              recordSegment(); } else {
            continue;
          }
        } else {
          // With the cursor still on the path's end the same id is pushed again; recordSegment
          // records the pair only if the node lists itself as a neighbour.
          if (i == lastVal)
          {
            this.pathStack.addElement(String.valueOf(this.nodeIds[i]));
            this.lastX = this.nodeX[i];
            this.lastY = this.nodeY[i];
            recordSegment();
            continue;
          }
          // A visited node that neighbours the path's end along an unwalked edge is entered again,
          // closing a loop; visited stays true.
          boolean found = false;
          for (int j = this.neighbourOffsets[lastVal]; j < this.neighbourOffsets[lastVal] + this.neighbourCounts[lastVal]; j++) {
            if (this.neighbours[j] == i) {
              found = true;
              break;
            }
          }
          if (found) {
            this.pathStack.addElement(String.valueOf(this.nodeIds[i]));
            this.lastX = this.nodeX[i];
            this.lastY = this.nodeY[i];
            recordSegment();
          }
        }
      } }
  }

  /**
   * Turns the last two path entries into a segment when the second is a listed neighbour of the
   * first. A pair not yet marked connected is recorded as a first walk. In modes 2 and 4 a
   * connected pair whose counter is 1 is recorded as the second walk of a double edge. At most one
   * segment is added per call, with sound 0 on success.
   */
  private void recordSegment()
  {
    if (this.pathStack.size() > 1) {
      int size = this.pathStack.size();
      this.pathIds = new int[size];
      // Only the last two slots are filled; they are the only ones read.
      for (int i = size - 2; i < size; i++) {
        this.pathIds[i] = Integer.parseInt(this.pathStack.elementAt(i).toString());
      }
      this.lastNode = this.pathIds[(size - 1)];
      this.prevNode = this.pathIds[(size - 2)];

      for (int j = this.neighbourOffsets[this.prevNode]; j < this.neighbourOffsets[this.prevNode] + this.neighbourCounts[this.prevNode]; j++) {
        if (((this.connected[this.prevNode][this.lastNode] == true) || (this.connected[this.lastNode][this.prevNode] == true)) && (this.neighbours[j] == this.lastNode)) {
          if ((this.midlet.currentMode == 2) || (this.midlet.currentMode == 4)) {
            if ((this.linkState[this.prevNode][this.lastNode] == 1) || (this.linkState[this.lastNode][this.prevNode] == 1)) {
              this.segmentStartX.addElement(String.valueOf(this.nodeX[this.prevNode]));
              this.segmentStartY.addElement(String.valueOf(this.nodeY[this.prevNode]));
              this.segmentEndX.addElement(String.valueOf(this.nodeX[this.lastNode]));
              this.segmentEndY.addElement(String.valueOf(this.nodeY[this.lastNode]));
              this.segmentNodes.addElement(String.valueOf(this.prevNode));
              this.segmentNodes.addElement(String.valueOf(this.lastNode));
              // Zero marks the double edge as fully used, so later calls neither record it again
              // nor paint it red.
              this.linkState[this.prevNode][this.lastNode] = 0;
              this.linkState[this.lastNode][this.prevNode] = 0;
              try
              {
                if (this.midlet.menuCanvas.soundOn)
                  SoundPlayer.play(0); return;
              }
              catch (Exception e)
              {
                return;
              }
            }
          }
        }
        else if (((this.connected[this.prevNode][this.lastNode] != true) || (this.connected[this.lastNode][this.prevNode] != true)) && (this.neighbours[j] == this.lastNode))
        {
          this.segmentStartX.addElement(String.valueOf(this.nodeX[this.prevNode]));
          this.segmentStartY.addElement(String.valueOf(this.nodeY[this.prevNode]));
          this.segmentEndX.addElement(String.valueOf(this.nodeX[this.lastNode]));
          this.segmentEndY.addElement(String.valueOf(this.nodeY[this.lastNode]));
          this.segmentNodes.addElement(String.valueOf(this.prevNode));
          this.segmentNodes.addElement(String.valueOf(this.lastNode));
          try
          {
            if (this.midlet.menuCanvas.soundOn) {
              SoundPlayer.play(0); return;
            }
          }
          catch (Exception e) {
            System.out.println("menu1111" + e);
          }
          return;
        }
      }
    }
  }

  /**
   * Re-parses every recorded segment into arrays on each frame and draws them. In modes 2 and 4 a
   * segment stays red while its edge counter is 1 or 2 and turns blue at 0; other modes draw every
   * segment blue.
   */
  private void paintSegments(Graphics g)
  {
    if ((this.segmentStartX.size() >= 0) && (this.segmentEndX.size() >= 0)) {
      this.segStartX = new int[this.segmentStartX.size()];
      this.segStartY = new int[this.segmentStartY.size()];
      this.segEndX = new int[this.segmentEndX.size()];
      this.segEndY = new int[this.segmentEndY.size()];
      this.segNodeA = new int[this.segmentNodes.size() / 2];
      this.segNodeB = new int[this.segmentNodes.size() / 2];
      for (int i = 0; i < this.segmentStartX.size(); i++) {
        this.segStartX[i] = Integer.parseInt(this.segmentStartX.elementAt(i).toString());
        this.segStartY[i] = Integer.parseInt(this.segmentStartY.elementAt(i).toString());
      }
      for (int i = 0; i < this.segmentEndX.size(); i++) {
        this.segEndX[i] = Integer.parseInt(this.segmentEndX.elementAt(i).toString());
        this.segEndY[i] = Integer.parseInt(this.segmentEndY.elementAt(i).toString());
      }

      if ((this.midlet.currentMode == 2) || (this.midlet.currentMode == 4)) {
        int k  =0; int l = 0;
        // segmentNodes alternates start and end nodes, so even entries fill segNodeA and odd ones
        // segNodeB; only modes 2 and 4 read them.
        for (int i = 0; i < this.segmentNodes.size(); i++) {
          if (i % 2 == 0) {
            this.segNodeA[k] = Integer.parseInt(this.segmentNodes.elementAt(i).toString());
            k++;
          } else {
            this.segNodeB[l] = Integer.parseInt(this.segmentNodes.elementAt(i).toString());
            l++;
          }
        }
      }

    }

    for (int i = 0; i < this.segEndX.length; i++) {
      for (int j = -2; j < 2; j++)
      {
        if ((this.segStartY[i] - this.segEndY[i] >= 10) && (this.segEndY[i] - this.segStartY[i] >= 10))
          continue;
        if ((this.midlet.currentMode != 2) && (this.midlet.currentMode != 4)) {
          g.setColor(0, 0, 255);
        } else if ((this.linkState[this.segNodeA[i]][this.segNodeB[i]] == 2) || (this.linkState[this.segNodeB[i]][this.segNodeA[i]] == 2) || (this.linkState[this.segNodeA[i]][this.segNodeB[i]] == 1) || (this.linkState[this.segNodeB[i]][this.segNodeA[i]] == 1))
        {
          g.setColor(255, 0, 0);
        } else g.setColor(0, 0, 255);
        g.drawLine(this.segStartX[i] + this.images.pointBlueImage.getWidth() / 2, this.segStartY[i] + this.images.pointBlueImage.getHeight() / 2 + j, this.segEndX[i] + this.images.pointBlueImage.getWidth() / 2, this.segEndY[i] + this.images.pointBlueImage.getHeight() / 2 + j);
        if ((this.segStartY[i] - this.segEndY[i] > 10) || (this.segEndY[i] - this.segStartY[i] > 10)) {
          g.drawLine(this.segStartX[i] + this.images.pointBlueImage.getWidth() / 2 + j, this.segStartY[i] + this.images.pointBlueImage.getHeight() / 2, this.segEndX[i] + this.images.pointBlueImage.getWidth() / 2 + j, this.segEndY[i] + this.images.pointBlueImage.getHeight() / 2);
        }
      }
      // Marks the latest recorded pair as walked in both directions, which updateSelection and
      // recordSegment use to tell a first walk from a repeat.
      this.connected[this.prevNode][this.lastNode] = true;
      this.connected[this.lastNode][this.prevNode] = true;
    }
  }

  /**
   * Draws the four-pixel rubber-band line from the path's last node to the cursor, with the same
   * centre offsets and steep-line widening as the edges. Nothing is drawn before the first node,
   * while lastX and lastY are both -1.
   */
  private void paintCursorLine(Graphics g)
  {
    g.setColor(0, 0, 255);
    for (int i = -2; i < 2; i++)
    {
      if (((this.lastX != -1) || (this.lastY != -1)) && (
        (this.lastY - this.cursorY < 10) || (this.cursorY - this.lastY < 10)))
      {
        g.drawLine(this.lastX + this.images.pointBlueImage.getWidth() / 2, this.lastY + this.images.pointBlueImage.getHeight() / 2 + i, this.cursorX + this.images.pointBlueImage.getWidth() / 2, this.cursorY + this.images.pointBlueImage.getHeight() / 2 + i);
        if ((this.lastY - this.cursorY > 10) || (this.cursorY - this.lastY > 10))
          g.drawLine(this.lastX + this.images.pointBlueImage.getWidth() / 2 + i, this.lastY + this.images.pointBlueImage.getHeight() / 2, this.cursorX + this.images.pointBlueImage.getWidth() / 2 + i, this.cursorY + this.images.pointBlueImage.getHeight() / 2);
      }
    }
  }

  /**
   * OK on the congratulations alert moves to the next mode in the order 0, 5, 1, 2, 3, 4 and back
   * to 0, then shows the menu on screenNames[4].
   */
  public final void commandAction(Command c, Displayable d)
  {
    if (c == this.okCommand) {
      this.midlet.levelStrip.reset();
      if (this.midlet.currentMode == 0)
        this.midlet.currentMode = 5;
      else if (this.midlet.currentMode == 5)
        this.midlet.currentMode = 1;
      else if (this.midlet.currentMode == 4)
        this.midlet.currentMode = 0;
      else {
        this.midlet.currentMode += 1;
      }
      this.midlet.menuCanvas.currentScreen = this.midlet.menuCanvas.screenNames[4];
      this.midlet.screenButtons.clear();
      this.midlet.menuCanvas.reloadScreen();
      this.midlet.display.setCurrent(this.midlet.menuCanvas);
    }
  }
}
