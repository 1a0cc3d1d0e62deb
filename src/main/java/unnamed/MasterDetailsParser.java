/*
 * Turns an XML string into one record of text fields (title, author, price, summary, version,
 * date, icon and more) by running a SAX parser over it with an MDFHandler that is given this
 * instance. parse clears every field and copies the string, then parseXml clears every flag,
 * builds the handler and runs the parse. The package-static setX/getX and setInX/isInX methods
 * take the instance explicitly and read or write its fields, so values are read back through the
 * getters after parse returns. The status string is static and shared by all instances, and
 * urlDecode is a separate helper that uses no parser state.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

final class MasterDetailsParser {
    /** The xml feed to be parsed */
    private String xmlSource;

    /**
     * Static: one value shared by every instance, and parse on any instance clears it.
     */
    private static String strStatus = "";

    private String strTitle = "";

    private String strAuthor = "";

    private String strPrice = "";

    private String strSummary = "";

    private String strVersion = "";

    private String strDate = "";

    private String strCategory="";

    private String strRating="";

    private String strPublisher="";

    private String strLanguage="";

    private String strLicense="";

    private String strTags="";

    private String strIcon = "";
    
    private String strThumb = "";

    private String strSize="";

    private String strLink = "";

    private String strURL = "";
    
    private String strComments="";

    DetailsCallback content;

    /**
     * Each flag is written only through its setInX method and read only through its isInX method;
     * the pairs do not all follow the field names, since setInMaster/isInMaster use
     * bRootTitleParsed and setInDetails/isInDetails use bRootTitleStatus.
     */
    private boolean bRootHeaderParsed = false;

    private boolean bRootTitleParsed = false;

    private boolean bTitleParsed = false;

    private boolean bAuthorParsed = false;

    private boolean bPriceParsed = false;

    private boolean bSummaryParsed = false;

    private boolean bVersionParsed = false;

    private boolean bDateParsed = false;
    
    /**
     * Has no initializer but starts false like the other flags, as boolean fields default to
     * false.
     */
    private boolean bCategoryParsed;

    private boolean bRatingParsed=false;

    private boolean bPublisherParsed=false;

    private boolean bLanguageParsed=false;

    private boolean bLicenseParsed=false;
    
    private boolean bTagsParsed = false;

    private boolean bIconParsed = false;

    private boolean bLinkParsed = false;

    private boolean bSizeParsed = false;
    
    private boolean bCommentsParsed=false;

    private boolean bRootTitleStatus = false;

    /**
     * Creates a new MasterDetailsParser object.
     */
    protected MasterDetailsParser() {
        System.out.println(">>>>>>>Parsing MasterDetails>>>>>>>>>");
    }

    /**
     * Clears the previous values and parses the given xml feed.
     *
     * @param s the xml feed
     */
    protected final void parse(String s) {
		// All string fields are cleared first, so a field missing from the new feed reads as ""
		// rather than as a value left from an earlier feed.
		strStatus = "";
		strTitle = "";
		strAuthor = "";
		strPrice = "";
		strSummary = "";
		strVersion = "";
		strDate = "";
		strIcon = "";
		strThumb = "";
		strURL = "";
		strLink = "";
		strComments="";
		strCategory="";
		strTags = "";
		strRating="";
		strPublisher="";
		strLanguage="";
		strLicense="";
		strSize="";
        // A null feed makes this copy throw NullPointerException outside the try in parseXml, so
        // the exception leaves parse after the fields have already been cleared.
        xmlSource = new String(s);
		parseXml();
    }

    /**
     * Decodes a url encoded string ('+' and %XX escapes).
     *
     * @param subst the encoded string
     *
     * @return the decoded string
     */
    public final synchronized String urlDecode(final String subst) {
        // '+' becomes a space and %XX becomes one byte, so "a+b%2Cc" gives "a b,c". A '%' not
        // followed by two hex digits is kept as it is. The bytes are turned back into text with
        // the platform default charset, so multi-byte escape sequences decode by that charset.
        // Other characters go through write(int), which keeps only their low 8 bits.
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream(subst.length());
        int i;

        for (i = 0; i < subst.length(); i++) {
            char c = subst.charAt(i);

            if (c == '+') {
                buffer.write((int) ' ');
            } else if (c == '%' && i + 2 < subst.length()
                    && Character.digit(subst.charAt(i + 1), 0x10) >= 0
                    && Character.digit(subst.charAt(i + 2), 0x10) >= 0) {
                // Consumes the two hex digits: for "%2C", high is 2 and the low digit is 12, so
                // the byte written is 2 * 16 + 12 = 44.
                i++;
                int high = Character.digit(subst.charAt(i), 0x10);
                i++;
                c = (char) ((high << 4) + Character.digit(subst.charAt(i), 0x10));
                buffer.write(c);
            } else {
                buffer.write(c);
            }
        }

        // The collected bytes become text through the platform default charset.
        return buffer.toString();
    }

    /**
     * Resets the parse state and runs the SAX parser over the feed.
     */
    private synchronized void parseXml() {
        // Any exception from setting up the factory or from parsing is printed and swallowed, and
        // the caller is not told; fields keep whatever was set before the failure.
        try {
            final SAXParserFactory spf = SAXParserFactory.newInstance();
            // The feed comes from outside: no external entity or DTD is fetched while it is read.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            final SAXParser sp = spf.newSAXParser();
            
			// Every flag is cleared before each parse, so one left true by a failed earlier parse
			// cannot carry over.
			bRootHeaderParsed = false;
			bRootTitleParsed = false;
			bTitleParsed = false;
			bAuthorParsed = false;
			bPriceParsed = false;
			bSummaryParsed = false;
			bVersionParsed = false;
			bDateParsed = false;
			bRootTitleStatus = false;
			bIconParsed = false;
			bSizeParsed = false;
			bCategoryParsed = false;
			bCommentsParsed = false;
			bTagsParsed = false;
			bRatingParsed=false;
			bPublisherParsed=false;
			bLanguageParsed=false;
			bLicenseParsed=false;
			bLinkParsed = false;
			// The handler gets this instance and can fill it through the static setters below.
			final MDFHandler hh = new MDFHandler(this);
			// The feed is already text: it reaches the parser as characters, encoded and decoded as
			// UTF-8 on the way, so the encoding the XML declaration names changes nothing.
			final byte[] buf = xmlSource.getBytes("UTF-8");
            final ByteArrayInputStream bis = new ByteArrayInputStream(buf);
			sp.parse(new InputSource(new InputStreamReader(bis, "UTF-8")), hh);
		} catch (Exception e) {
            System.out.println("Exception in characters Stautus parser " + e);
            System.out.println(e.getMessage());
            e.printStackTrace();
		}
	}


	static void setParsedHeader(MasterDetailsParser p, boolean b) {
		p.bRootHeaderParsed = b;
	}

	

	/**
	 * Writes bRootTitleStatus, the field that isInDetails reads.
	 */
	static void setInDetails(MasterDetailsParser p, boolean b) {
		p.bRootTitleStatus = b;
	}

	

	/**
	 * Writes bRootTitleParsed, the field that isInMaster reads.
	 */
	static void setInMaster(MasterDetailsParser p, boolean b) {
		p.bRootTitleParsed = b;
	}

	

	static void setInTitle(MasterDetailsParser p, boolean b) {
		p.bTitleParsed = b;
	}

	

	static void setInAuthor(MasterDetailsParser p, boolean b) {
		p.bAuthorParsed = b;
	}

	

	static void setInLink(MasterDetailsParser p, boolean b) {
		p.bLinkParsed = b;
	}

	

	static void setInComments(MasterDetailsParser p, boolean b) {
		p.bCommentsParsed = b;
	}

	

	static void setInCategory(MasterDetailsParser p, boolean b) {
		p.bCategoryParsed = b;
	}

	

	static void setInPublisher(MasterDetailsParser p, boolean b) {
		p.bPublisherParsed = b;
	}

	

	static void setInLanguage(MasterDetailsParser p, boolean b) {
		p.bLanguageParsed = b;
	}

	

	static void setInLicense(MasterDetailsParser p, boolean b) {
		p.bLicenseParsed = b;
	}

	

	static void setInVersion(MasterDetailsParser p, boolean b) {
		p.bVersionParsed = b;
	}

	

	static void setInDate(MasterDetailsParser p, boolean b) {
		p.bDateParsed = b;
	}

	

	static void setInSummary(MasterDetailsParser p, boolean b) {
		p.bSummaryParsed = b;
	}

	

	static void setInTags(MasterDetailsParser p, boolean b) {
		p.bTagsParsed = b;
	}

	

	static void setInIcon(MasterDetailsParser p, boolean b) {
		p.bIconParsed = b;
	}

	

	static void setInPrice(MasterDetailsParser p, boolean b) {
		p.bPriceParsed = b;
	}

	

	static void setInRating(MasterDetailsParser p, boolean b) {
		p.bRatingParsed = b;
	}

	

	static void setInSize(MasterDetailsParser p, boolean b) {
		p.bSizeParsed = b;
	}

	static boolean isParsedHeader(MasterDetailsParser p) {
		return p.bRootHeaderParsed;
	}

	

    /**
     * Sets the shared static status, so the value is the same whichever instance is being parsed.
     */
    static void setStatus(String s) {
		strStatus = s;
	}

	

    static String getStatus() {
		return strStatus;
	}

	static boolean isInMaster(MasterDetailsParser p) {
		return p.bRootTitleParsed;
	}

	

	static void setTitle(MasterDetailsParser p,String s) {
		p.strTitle = s;
	}

	

	static String getTitle(MasterDetailsParser p) {
		return p.strTitle;
	}

	

	static boolean isInDetails(MasterDetailsParser p) {
		return p.bRootTitleStatus;
	}

	static void setAuthor(MasterDetailsParser p, String s){
		p.strAuthor=s;
	}

    static String getAuthor(MasterDetailsParser p) {
		return p.strAuthor;
	}

	static boolean isInTitle(MasterDetailsParser p) {
		return p.bTitleParsed;
	}

	

	static void setPrice(MasterDetailsParser p,String s) {
		p.strPrice = (s);
	}

	

	static String getPrice(MasterDetailsParser p) {
		return p.strPrice;
	}

	

	static boolean isInLink(MasterDetailsParser p) {
		return p.bLinkParsed;
	}

	

	static void setSummary(MasterDetailsParser p,String s) {
		p.strSummary = (s);
	}

	

	static String getSummary(MasterDetailsParser p) {
		return p.strSummary;
	}

	

	static boolean isInAuthor(MasterDetailsParser p) {
		return p.bAuthorParsed;
	}

	static void setVersion(MasterDetailsParser p,String s){
		p.strVersion=s;
	}

    static String getVersion(MasterDetailsParser p) {
		return p.strVersion;
	}

	

	static boolean isInComments(MasterDetailsParser p) {
		return p.bCommentsParsed;
	}

	

	static void setDate(MasterDetailsParser p,String s) {
		p.strDate = s;
	}

	

	static String getDate(MasterDetailsParser p) {
		return p.strDate;
	}

	

	static boolean isInCategory(MasterDetailsParser p) {
		return p.bCategoryParsed;
	}

	

	static void setRating(MasterDetailsParser p,String s) {
		p.strRating = s;
	}

	

	static String getRating(MasterDetailsParser p) {
		return p.strRating;
	}

	

	static boolean isInPublisher(MasterDetailsParser p) {
		return p.bPublisherParsed;
	}

	

	static void setPublisher(MasterDetailsParser p,String s) {
		p.strPublisher = s;
	}

	

	static String getPublisher(MasterDetailsParser p) {
		return p.strPublisher;
	}

	

	static boolean isInLanguage(MasterDetailsParser p) {
		return p.bLanguageParsed;
	}

	

	static void setLanguage(MasterDetailsParser p,String s) {
		p.strLanguage = s;
	}

	

	static String getLanguage(MasterDetailsParser p) {
		return p.strLanguage;
	}

	

	static boolean isInLicense(MasterDetailsParser p) {
		return p.bLicenseParsed;
	}

	

	static void setLicense(MasterDetailsParser p,String s) {
		p.strLicense = s;
	}

	

	static String getLicense(MasterDetailsParser p) {
		return p.strLicense;
	}

	static boolean isInVersion(MasterDetailsParser p) {
		return p.bVersionParsed;
	}

	

	static void setCategory(MasterDetailsParser p,String s){
		p.strCategory=s;
	}

	

	static String getCategory(MasterDetailsParser p) {
		return p.strCategory;
	}

	

	static boolean isInDate(MasterDetailsParser p) {
		return p.bDateParsed;
	}

	

	static void setTags(MasterDetailsParser p,String s) {
		p.strTags = s;
	}

	

	static String getTags(MasterDetailsParser p) {
		return p.strTags;
	}

	

	static boolean isInSummary(MasterDetailsParser p) {
		return p.bSummaryParsed;
	}

	

	static void setIcon(MasterDetailsParser p,String s) {
		p.strIcon = s;
	}

	

	static String getIcon(MasterDetailsParser p) {
		return p.strIcon;
	}

	static boolean isInTags(MasterDetailsParser p) {
		return p.bTagsParsed;
	}

	

	/**
	 * Stores into strThumb, which getScreenshot returns; parse clears it to "".
	 */
	static void setScreenshot(MasterDetailsParser p,String s) {
		p.strThumb = s;
	}

	

	static String getScreenshot(MasterDetailsParser p) {
		return p.strThumb;
	}

	

	static boolean isInIcon(MasterDetailsParser p) {
		return p.bIconParsed;
	}

	

	static void setLink(MasterDetailsParser p,String s) {
		p.strLink = s;
	}

	

	static String getLink(MasterDetailsParser p) {
		return p.strLink;
	}

	

	static boolean isInPrice(MasterDetailsParser p) {
		return p.bPriceParsed;
	}

	

	static void setSize(MasterDetailsParser p,String s) {
		p.strSize = (s);
	}

	

	static String getSize(MasterDetailsParser p) {
		return p.strSize;
	}

	

	static boolean isInRating(MasterDetailsParser p) {
		return p.bRatingParsed;
	}

	

	/**
	 * strURL is filled only through this setter; parse clears it.
	 */
	static void setUrl(MasterDetailsParser p,String s){
		p.strURL=s;
	}

	

	static String getUrl(MasterDetailsParser p) {
		return p.strURL;
	}

	

	static boolean isInSize(MasterDetailsParser p) {
		return p.bSizeParsed;
	}

	static void setComments(MasterDetailsParser p,String s){
		p.strComments=s;
	}

	

	static String getComments(MasterDetailsParser p) {
		return p.strComments;
	}

}
