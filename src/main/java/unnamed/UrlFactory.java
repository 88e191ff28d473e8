/*
 * Builds URLs and POST requests for the server's ASTisapi.dll endpoints, all resolved against the
 * code base stored by setApplet. Most methods add query parameters to a relative endpoint constant
 * and return the URL, or print the stack trace and return null if construction fails; the caller
 * opens the URL. The InputStream methods instead POST a form body through a private helper, which
 * adds the Basic credentials from setBase64Authentication when not in applet mode. setApplet must
 * run before any builder, because a null code base makes every relative URL constructor fail.
 * openURL displays pages, and normalize percent-escapes a handful of characters.
 */
package unnamed;

import java.applet.Applet;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * All state is static, so one code base and one credential value are shared by every caller.
 */
public class UrlFactory {
   //HOST STUFF
   private final static String PERFMON_COUNTER_URI      = "ASTisapi.dll?PerfmonListObject";
   /**
    * These endpoint specs have no leading slash, so new URL(_codeBase, spec) places them in the
    * code base's directory rather than at the host root.
    */
   private final static String HOST_COUNTER_URI         = "ASTisapi.dll?PerfmonQueryHostCounter";
   private final static String INSTANCE_URI             = "ASTisapi.dll?PerfmonListObjectInstance";
   private final static String DESC_URI                 = "ASTisapi.dll?PerfmonQueryCounterDesc";
   private final static String OPEN_QUERY_URI           = "ASTisapi.dll?PerfmonOpenQuery";
   private final static String CLOSE_QUERY_URI          = "ASTisapi.dll?PerfmonCloseQuery";
   private final static String ADD_COUNTER_URI          = "ASTisapi.dll?PerfmonAddCounter";
   private final static String REMOVE_COUNTER_URI       = "ASTisapi.dll?PerfmonRemoveCounter";
   private final static String QUERY_COUNTER_URI        = "ASTisapi.dll?PerfmonQueryCounter";
   private final static String QUERY_SERVICES_URI       = "ASTisapi.dll?QueryService";

   private final static String DEVICE_INFO_URI          = "ASTIsapi.dll?ListDeviceInfo";
   private final static String QUERY_DEVICE_URI         = "ASTIsapi.dll?OpenDeviceSearch";
   private final static String POLL_DEVICE_URI          = "ASTIsapi.dll?PollDevice";
   private final static String REMOVE_DEVICE_QUERY_URI  = "ASTIsapi.dll?CloseDeviceSearch";
   private final static String DEVICE_PORT_QUERY_URI    = "ASTIsapi.dll?QueryDevicePort";
   private final static String DEVICE_DESC_QUERY_URI    = "ASTIsapi.dll?QueryDeviceDescription";
   private final static String SEARCH_DEVICE_URI        = "ASTIsapi.dll?DeviceSearch";

   private final static String LIST_CONFIG_URI          = "ASTIsapi.dll?ListConfig";
   private final static String OPEN_CONFIG_URI          = "ASTIsapi.dll?QueryConfig";
   private final static String SAVE_CONFIG_URI          = "ASTIsapi.dll?SaveConfig";
   private final static String DELETE_CONFIG_URI        = "ASTIsapi.dll?DeleteConfig";
   private final static String QUERY_BHCC_URI           = "ASTIsapi.dll?QueryBhcc";
   private final static String ABOUT_URI                = "ASTIsapi.dll?GetAbout";

   private final static String EMAIL_ALERT_URI          = "ASTIsapi.dll?SendMail";
   private final static String EMAIL_QUERY_CONFIG_URI   = "ASTIsapi.dll?QueryMailConfig";
   private final static String EMAIL_SET_CONFIG_URI     = "ASTIsapi.dll?SetMailConfig";

   //CCM STUFF
   public  static final String CM_ADMIN_URI              = "/CCMAdmin/Main.asp";
   /**
    * The /CCMAdmin paths here and above begin with '/', so they are absolute paths on a host, of
    * the kind openURL takes as its file name.
    */
   public  static final String CM_CONFIG_URI             = "/CCMAdmin/callmanagerconfig.asp";
   public  static final String CM_PHONE_URI              = "/CCMAdmin/phonelist.asp";
   public  static final String CM_GATEWAY_URI            = "/CCMAdmin/gatewaylist.asp";
   public  static final String CM_MEDIARESOURCE_URI      = "/CCMAdmin/mediaresourcelist.asp";
   public  static final String CM_CTI_URI                = "/CCMAdmin/ctiroutepointlist.asp";
   public  static final String CM_VOICEMAIL_URI          = "/CCMAdmin/ciscouone.asp";

   /**
    * This constant ends with '?' and names no command, so every POST body must name its command in
    * an MfcISAPICommand field.
    */
   private final static String AST_POST_URI             = "ASTIsapi.dll?";
   /**
    * This spec already contains a query, so refreshPerfmonURL adds its parameter with '&' rather
    * than '?'.
    */
   public  final static String CM_REFRESH_URI            = "ASTisapi.dll?RefreshCache";

   public final static String SERVER_VERSION_URI        = "ASTisapi.dll?QueryVersion";

   public final static String OPEN_CTIMGR_SEARCH_URI    = "Astisapi.dll?OpenCtiMgrSearch";
   public final static String POLL_CTI_URI              = "Astisapi.dll?PollCti";
   public final static String CLOSE_CTIMGR_SEARCH_URI   = "Astisapi.dll?CloseCtiMgrSearch";
   public final static String CTIMGR_SEARCH_URI   = "Astisapi.dll?CtiMgrSearch";
   /**
    * Null means standalone mode; isApplet, setAuthenticationHeader, openURL and Utils.loadImage
    * each branch on it.
    */
   static Applet _applet = null;
   /**
    * Base for every relative endpoint; it stays null until setApplet runs.
    */
   static URL    _codeBase = null;
   /**
    * Holds the encoded credentials set by setBase64Authentication, sent after "Basic " in the
    * request header.
    */
   static String _authorization;
   static String AUTHORIZATION_HEADER = "Authorization";
   public static int MAX_LENGTH = 896;
   /**
    * The applet must be non-null, since getCodeBase is called on it; both the applet and its code
    * base are stored.
    */
   public static void setApplet(Applet applet) {
      _applet = applet;
      _codeBase = _applet.getCodeBase();
   }

   public static Applet getApplet() {
      return _applet;
   }

   public static boolean isApplet() {
      return _applet != null ? true : false;
   }

   /**
    * Needs setApplet first, or the call on the null _codeBase throws.
    */
   public static String getHost() {
      return _codeBase.getHost();
   }

   public static URL perfmonCounterURL() {
      try {
         return new URL(_codeBase, PERFMON_COUNTER_URI);
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   /**
    * The single-argument URLEncoder.encode uses the platform default charset and turns a space
    * into '+', so a host of "cm 1" makes the spec end in "?Host=cm+1".
    */
   public static URL hostCounterURL(String hostName) {
      try {
         return new URL(_codeBase, HOST_COUNTER_URI.concat("?Host=").concat(URLEncoder.encode(hostName)));

      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   /**
    * Both values are encoded separately and joined with '&'.
    */
   public static URL instanceURL(String hostName, String objectName) {
      try {
         return new URL(_codeBase, INSTANCE_URI.concat("?Host=").concat(URLEncoder.encode(hostName)).concat("&Object=").concat(URLEncoder.encode(objectName)));

      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   public static URL descURL(String counterName) {
      try {
         return new URL(_codeBase, DESC_URI.concat("?Counter=").concat(URLEncoder.encode(counterName)));
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   public static URL openQueryURL() {
      try {
         return new URL(_codeBase, OPEN_QUERY_URI);
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   /**
    * The handle is appended exactly as given, so it must already contain only URL-safe characters.
    */
   public static URL closeQueryURL(String queryHandle) {
      try {
         return new URL(_codeBase, CLOSE_QUERY_URI + "?queryHandle=" + queryHandle);
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   /**
    * Only the counter name is encoded here; the handle goes in as given.
    */
   public static URL addCounterURL(String queryHandle, String counterName) {
      try {
         return new URL(_codeBase, ADD_COUNTER_URI + "?queryHandle=" + queryHandle + "&Counter=" + URLEncoder.encode(counterName));
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   /**
    * POST form of addCounterURL, and here both values are encoded. Example: handle "7" and counter
    * "a b" give the body "MfcISAPICommand=PerfmonAddCounter&queryHandle=7&Counter=a+b".
    */
   public static InputStream addCounterInputStream(String queryHandle, String counterName) {
      String postString = "MfcISAPICommand=PerfmonAddCounter";
      postString += "&queryHandle=" + URLEncoder.encode(queryHandle);
      return getPostInputStream(postString + "&Counter=" + URLEncoder.encode(counterName));
   }

   public static URL removeCounterURL(String queryHandle, String counterName) {
      try {
         return new URL(_codeBase, REMOVE_COUNTER_URI + "?queryHandle=" + queryHandle + "&Counter=" + URLEncoder.encode(counterName));
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   public static URL queryCounterURL(String queryHandle) {
      try {
         return new URL(_codeBase, QUERY_COUNTER_URI + "?queryHandle=" + queryHandle);
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }
   public static URL queryServicesURL() {
      try {
         return new URL(_codeBase, QUERY_SERVICES_URI);
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   //DEVICE STUFF
   public static URL deviceInfoURL() {
      try {
         return new URL(_codeBase, DEVICE_INFO_URI);
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   /**
    * The query fields are joined by string concatenation, so each appears in its string form and
    * only _searchPattern is encoded; any other field must already be URL-safe. searchDeviceURL
    * sends the same parameters to a different endpoint.
    */
   public static URL queryDeviceURL(DeviceQuery query) {
      try {
         return new URL(_codeBase, QUERY_DEVICE_URI + "?Type=" + query._type +
                                    "&NodeName=" + query._node +
                                   "&SubSystemType=" + query._subSystem +
                                   "&Status=" + query._status +
                                   "&MaxDevices=" + query._maxDevices +
                                   "&Model=" + query._model +
                                   "&SearchType=" + query._searchType +
                                   "&SearchPattern=" + URLEncoder.encode(query._searchPattern));
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   /**
    * The query id is appended as given, with no encoding.
    */
   public static URL pollDeviceURL(String queryId) {
      try {
         return new URL(_codeBase, POLL_DEVICE_URI + "?QueryId=" + queryId);
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   public static URL removeDeviceQueryURL(String queryId) {
      try {
         return new URL(_codeBase, REMOVE_DEVICE_QUERY_URI + "?QueryId=" + queryId);
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   /**
    * Same parameter list as queryDeviceURL, built the same way, sent to the DeviceSearch endpoint.
    */
   public static URL searchDeviceURL(DeviceQuery query) {
      try {
         return new URL(_codeBase, SEARCH_DEVICE_URI + "?Type=" + query._type +
                                    "&NodeName=" + query._node +
                                   "&SubSystemType=" + query._subSystem +
                                   "&Status=" + query._status +
                                   "&MaxDevices=" + query._maxDevices +
                                   "&Model=" + query._model +
                                   "&SearchType=" + query._searchType +
                                   "&SearchPattern=" + URLEncoder.encode(query._searchPattern));
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }
   /**
    * Both the device name and the node are encoded.
    */
   public static URL devicePortQueryURL(String deviceName, String node) {
      try {
         return new URL(_codeBase, DEVICE_PORT_QUERY_URI + "?DeviceName=" + URLEncoder.encode(deviceName) + "&NodeName="+URLEncoder.encode(node));
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }
   public static URL deviceDescQueryURL(String deviceName) {
      try {
         return new URL(_codeBase, DEVICE_DESC_QUERY_URI + "?DeviceName=" + URLEncoder.encode(deviceName));
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }
   //MONITOR STUFF
   public static URL openCtiMgrSearchURL(CtiObjectQuery query) {
        // Follows queryDeviceURL, with MaxItems, DevName and DirNumber in place of the device
        // fields; again only _searchPattern is encoded.
        try {
           return new URL(_codeBase, OPEN_CTIMGR_SEARCH_URI + "?Type=" + query._type +
                                      "&NodeName=" + query._node +
                                      "&Status=" + query._status +
                                      "&MaxItems=" + query._maxItems +
                                      "&DevName=" + query._devName +
                                      "&DirNumber=" + query._dirNumber +
                                      "&SearchType=" + query._searchType +
                                      "&SearchPattern=" + URLEncoder.encode(query._searchPattern));
        }
        catch (Exception f) {
           f.printStackTrace();
        }
        return null;
   }
   /**
    * The query id is appended as given.
    */
   public static URL closeCtiMgrSearchURL(String queryId) {
        try {
           return new URL(_codeBase, CLOSE_CTIMGR_SEARCH_URI + "?QueryId=" + queryId);
        }
        catch (Exception f) {
          f.printStackTrace();
        }
        return null;
   }
   public static URL pollCtiURL(String queryId) {
        try {
           return new URL(_codeBase, POLL_CTI_URI + "?QueryId=" + queryId);
        }
        catch (Exception f) {
          f.printStackTrace();
        }
        return null;
   }
   /**
    * Same parameters as openCtiMgrSearchURL, sent to the CtiMgrSearch endpoint.
    */
   public static URL ctiMgrSearchURL(CtiObjectQuery query) {
        try {
           return new URL(_codeBase, CTIMGR_SEARCH_URI + "?Type=" + query._type +
                                      "&NodeName=" + query._node +
                                      "&Status=" + query._status +
                                      "&MaxItems=" + query._maxItems +
                                      "&DevName=" + query._devName +
                                      "&DirNumber=" + query._dirNumber +
                                      "&SearchType=" + query._searchType +
                                      "&SearchPattern=" + URLEncoder.encode(query._searchPattern));
        }
        catch (Exception f) {
           f.printStackTrace();
        }
        return null;
   }

   //SYSTEM STUFF
   public static URL BHCCURL() {
      try {
         return new URL(_codeBase, QUERY_BHCC_URI);
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   public static URL aboutURL() {
      try {
         return new URL(_codeBase, ABOUT_URI);
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   //EMAIL STUFF
   public static URL getEmailConfigURL() {
      try {
         return new URL(_codeBase, EMAIL_QUERY_CONFIG_URI);
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   /**
    * The port is taken as a string and encoded in the same way as the server.
    */
   public static URL setEmailConfigURL(String server, String port) {
      try {
         return new URL(_codeBase, EMAIL_SET_CONFIG_URI + "?Server=" + URLEncoder.encode(server) + "&Port=" + URLEncoder.encode(port));
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   /**
    * All four values are encoded, and the message body travels in the query string, so the URL
    * grows with the length of the message.
    */
   public static URL emailAlertURL(String to, String cc, String subject, String body) {
      try {
         return new URL(_codeBase, EMAIL_ALERT_URI + "?To=" + URLEncoder.encode(to) +
                        "&Cc=" + URLEncoder.encode(cc) + "&Subject=" + URLEncoder.encode(subject) + "&Message=" + URLEncoder.encode(body));
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   //CONFIG STUFF
   public static URL listConfigURL() {
      try {
         return new URL(_codeBase, LIST_CONFIG_URI);
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   public static URL openConfigURL(String configName) {
      try {
         return new URL(_codeBase, OPEN_CONFIG_URI + "?ConfigName=" + URLEncoder.encode(configName));
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   /**
    * The whole buffer is encoded into the query string; saveConfigInputStream sends the same two
    * fields in a POST body instead.
    */
   public static URL saveConfigURL(String configName, String buffer) {
      try {
         return new URL(_codeBase, SAVE_CONFIG_URI + "?ConfigName=" + URLEncoder.encode(configName) + "&Content=" + URLEncoder.encode(buffer));
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   /**
    * The command is named in the body because the POST endpoint carries none; both values are
    * encoded.
    */
   public static InputStream saveConfigInputStream(String configName, String buffer) {
      String postString = "MfcISAPICommand=SaveConfig";
      postString += "&ConfigName=" + URLEncoder.encode(configName);
      return getPostInputStream(postString + "&Content=" + URLEncoder.encode(buffer));
   }

   public static URL removeConfigURL(String configName) {
      try {
         return new URL(_codeBase, DELETE_CONFIG_URI + "?ConfigName=" + URLEncoder.encode(configName));
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   //HTML STUFF
   public static void openURL(String host, String fileName) {
      // Opens the page in the "_blank" target.
      openURL("_blank", host, fileName);
   }

   /**
    * The URL uses http, the given host and the file path, with the default port. In applet mode
    * the applet context shows it in the named target; otherwise the target is ignored.
    */
   public static void openURL(String target, String host, String fileName) {
      try {
         URL url = new URL("http", host, fileName);
         if (_applet != null)
            _applet.getAppletContext().showDocument(url, target);
         else {
            // A Windows command line that passes the URL to the system's registered protocol
            // handler.
            String cmdString = "rundll32 url.dll,FileProtocolHandler " + url;
            Runtime.getRuntime().exec(cmdString);
         }
      } catch (Exception f) {
         f.printStackTrace();
      }
   }

   //IO STUFF
   public static InputStream QueryRisInputStream(String postString) {
     // The body is posted exactly as given; nothing is encoded here, and the body must already
     // name its command.
     return getPostRisInputStream(postString);
   }


  /**
   * Posts the form body to AST_POST_URI and returns the response stream, or null if any step
   * throws; the caller must close the stream it receives.
   */
  private static InputStream getPostInputStream(String body) {
    try {
       URL url = new URL(_codeBase, AST_POST_URI);
       URLConnection con = url.openConnection();
       con.setDoOutput(true);
       con.setDoInput(true);
       // Request properties must be set before getOutputStream, because that call opens the
       // connection and later property changes are rejected.
       setAuthenticationHeader(con);
       DataOutputStream out = new DataOutputStream(con.getOutputStream());
       try {
          // writeBytes keeps only the low byte of each char, so the body must be ASCII, as
          // URLEncoder output is.
          out.writeBytes(body);
       } finally {
          // The output is closed before getInputStream so the full request body is sent before the
          // response is read.
          out.close();
       }
       return con.getInputStream();
    } catch (Exception f) {
      f.printStackTrace();
    }
    return null;
  }

  /**
   * Same steps as getPostInputStream, but posted to the fixed QueryRis endpoint.
   */
  private static InputStream getPostRisInputStream(String body) {
    try {
       URL url = new URL(_codeBase, "ASTIsapi.dll?QueryRis");
       URLConnection con = url.openConnection();
       con.setDoOutput(true);
       con.setDoInput(true);
       setAuthenticationHeader(con);
       DataOutputStream out = new DataOutputStream(con.getOutputStream());
       try {
          out.writeBytes(body);
       } finally {
          out.close();
       }
       return con.getInputStream();
    } catch (Exception f) {
      f.printStackTrace();
    }
    return null;
  }

   //CCM STUFF
   public static URL refreshPerfmonURL() {
      try {
         // Resolves to ASTisapi.dll?RefreshCache&Item=PerfmonObject under the code base.
         return new URL(_codeBase, CM_REFRESH_URI + "&Item=PerfmonObject");
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   public static URL serverVersionURL() {
      try {
         return new URL(_codeBase, SERVER_VERSION_URI);
      }
      catch (Exception f) {
        f.printStackTrace();
      }
      return null;
   }

   /**
    * Stores Base64.Base64EncodeString of "userId:passWord". If that throws
    * UnsupportedEncodingException, _authorization keeps its earlier value.
    */
   public static void setBase64Authentication(String userId, String passWord) {
      try {
         _authorization = Base64.Base64EncodeString(userId + ":" + passWord);
      }
      catch (UnsupportedEncodingException f) {
      }
   }

   /**
    * Adds the Authorization header only outside applet mode, so setBase64Authentication should run
    * first. Call this before the connection opens.
    */
   public static void setAuthenticationHeader(URLConnection urlConn) {
      if (!isApplet()) {
         urlConn.setAllowUserInteraction(false);
         urlConn.setRequestProperty(AUTHORIZATION_HEADER, "Basic " + _authorization);
      }
   }

   /**
    * Replaces + % # space newline and colon with percent escapes and copies every other character.
    * Example: "a b:1%" becomes "a%20b%3a1%25". Because '%' is itself escaped, an existing "%20"
    * becomes "%2520".
    */
   public static String normalize(String str) {
      StringBuffer result;
      int         len;
      char        c;
      result = new StringBuffer();
      // Null input gives a length of 0, so the result is the empty string.
      len = (str != null) ? str.length() : 0;
      for (int i=0; i<len; i++) {
         c = str.charAt( i );
         switch (c) {
            case '+' :
               result.append( "%2b" );
               break;
            case '%' :
               result.append( "%25" );
               break;
            case '#' :
               result.append( "%23" );
               break;
            case ' ' :
               result.append( "%20" );
               break;
            case '\n' :
               result.append( "%0a" );
               break;
            case ':' :
               result.append( "%3a" );
               break;
            default   :
               result.append( c );
               break;
         }
      }
      return( result.toString() );
   }

}
