/*
 * Listens for incoming SMS broadcasts and pulls a one-time code out of the first message. It sets
 * the static GeneralClass.OTPReceive field, which other code can read. Messages without the marker
 * text, or not split into exactly two parts by ':', are ignored, and any exception is swallowed.
 */
package com.obbemex.shineutility;

import GlobalFunctions.GeneralClass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

public class SMSReceiver extends BroadcastReceiver {

	Context c;
	Intent i;
    String key_value;
    int userkey;
    GeneralClass gc= new GeneralClass();
    
     @Override
     public void onReceive(Context context, Intent intent) {

         Bundle bundle = intent.getExtras();        
         // The "pdus" extra holds one raw byte array per message part, and each is decoded into an
         // SmsMessage.
         Object[] messages = (Object[]) bundle.get("pdus");
         SmsMessage[] smsMessage = new SmsMessage[messages.length];

         for (int n = 0; n < messages.length; n++) {
             smsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
         }


      c = context;
      i = intent;
      
      // show first message
       System.out.println("The sms is "  + smsMessage[0].getMessageBody());
       try
       {
    	   String total_message =  smsMessage[0].getMessageBody().toString();
    	   if(total_message.contains("Shine Utilty OTP:"))
    	   {
    		   String[] splitarray = total_message.split(":");
    		   // Exactly two parts are required. A body like "... OTP: 1234" gives " 1234", which
    		   // is trimmed to "1234", while a code that itself contains a colon yields three
    		   // parts and is skipped.
    		   if(splitarray.length == 2)
    		   {
    			   String OTP = splitarray[1].trim();
    			   GeneralClass.OTPReceive = OTP;
    			   Toast.makeText(context, "OTP Verified, Please wait" , Toast.LENGTH_LONG).show();
    		   }
    	   }
       }
       catch(Exception ex)
       {
       }
    
     }
	public void sendEmail(String email_id) {
    }
}
