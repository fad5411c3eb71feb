/*
 * Three string-backed enums name the callback types, the request operations and the result codes;
 * toString returns each constant's text, which SDKBridge splices into messages sent to Unity.
 */
package com.belnetec.sdk;

public class SDKDefines {
	public  enum CallbackType
	{    	
    
    	InitCallback  ("InitCallback"),
    	LoginCallback  ("LoginCallback"),
		LogoutCallback  ("LogoutCallback"),
    	SwitchAccountCallback  ("SwitchAccountCallback"),
    	ExitCallback  ("ExitCallback"),
    	PayDeviceEnvCallback  ("PayDeviceEnvCallback"),
    	PayCallback  ("PayCallback"),
    	ServersUrlCallback  ("ServersUrlCallback"),
    	NoticeCallback  ("NoticeCallback"),
    	RealNameCallback  ("RealNameCallback");
    	
    	 /**
    	  * Wire text, which here matches each constant's name.
    	  */
    	 private final String name;  
    	 
    	 private CallbackType(String text){  
    	        this.name = text;  
    	 }  
    	  
    	 /**
    	  * Case-sensitive match against the wire text; null returns false rather than throwing.
    	  */
    	 public boolean equalsName(String otherName){  
    		 	if(otherName == null){
    		 		return false;
    		 	}
    	        return name.equals(otherName);  
    	 }  
    	  
    	 /**
    	  * Overridden so that string concatenation yields the wire text, which the Unity callback
    	  * keys depend on.
    	  */
    	 public String toString(){  
    	     return this.name;  
    	 }  
    }

	/**
	 * Uses the same text-and-equalsName scheme as CallbackType, listing request operation names.
	 */
	public enum RequestOptType
	{
		ReqLogin  ("ReqLogin"),
		ReqLogout  ("ReqLogout"),
		ReqExit  ("ReqExit"),
		ReqPayDeviceEnv  ("ReqPayDeviceEnv"),
		ReqPay  ("ReqPay"),
		ReqSwitchLogin  ("ReqSwitchLogin"),
		ReqShowAccountCenter  ("ReqShowAccountCenter"),
		ReqSubmitExtraData  ("ReqSubmitExtraData"),
		ReqClosePayWindow  ("ReqClosePayWindow"),
		ReqShowHistoryUsers  ("ReqShowHistoryUsers");
		private final String name;

		private RequestOptType(String text){
	        this.name = text;
		}

		public boolean equalsName(String otherName){
		 	if(otherName == null){
		 		return false;
		 	}
	        return name.equals(otherName);
		}

		public String toString(){
			return this.name;
		}
	}

   /**
    * Its toString supplies the second, result part of each Unity callback key, such as "Success"
    * or "Fail".
    */
   public enum ResultCode
   {
	   Success  ("Success"),
	   Fail  ("Fail"),
	   Cancel  ("Cancel"),
	   Unknown  ("Unknown");
	   private final String name;

	    private ResultCode(String text){
	   	       this.name = text;
	    }

	    public boolean equalsName(String otherName){
	   		 	if(otherName == null){
	   		 		return false;
	   		 	}
	   	       return name.equals(otherName);
	    }

	    public String toString(){
	         return this.name;
	    }
   }

}
