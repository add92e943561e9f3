/*
 * Defines the names of the authentication values passed between components: the user, the
 * password, the auth method and roles, and the token as a parameter, as one taken from the URL,
 * and under three request header names. It also names the script, method and IP address of the
 * call, the allowed users, roles and methods, and the allow flag with the error message and code
 * that carry the decision back.
 */
package ZenvaRio;

class AuthParams
{
  public static String userParam = "user";
  
  public static String passwordParam = "password";
  
  public static String authMethodParam = "authmethod";
  
  public static String rolesParam = "roles";
  
  public static String authTokenParam = "authtoken";
  
  public static String authTokenHeaderParam = "x-cdata-authtoken";
  
  public static String legacyAuthTokenHeaderParam = "x-rssbus-authtoken";
  
  public static String altAuthTokenHeaderParam = "x-arcesb-authtoken";
  
  public static String scriptParam = "script";
  
  public static String methodParam = "method";
  
  public static String ipAddressParam = "ipaddress";
  
  public static String authTokenFromUrlParam = "authtokenfromurl";
  
  public static String allowedUsersParam = "allowedusers";
  
  public static String allowedRolesParam = "allowedroles";
  
  public static String allowedMethodsParam = "allowedmethods";
  
  public static String isWebServerUserParam = "iswebserveruser";
  
  public static String allowParam = "allow";
  
  public static String errorMessageParam = "errormessage";
  
  public static String errorCodeParam = "errorcode";
}
