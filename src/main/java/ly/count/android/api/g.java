/*
 * Builds device identifier strings. a() joins the cpuinfo hardware name with the device model, and
 * b() prefers the interface hardware address from e() and otherwise uses c(). c() depends on
 * SdkInitializer.context having been set, because it reads the Android ID through that context's
 * application context.
 */
package ly.count.android.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.talsavia.ptsdk.core.init.SdkInitializer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Enumeration;

public class g {
   public static String a() {
      return (d() + "@" + Build.MODEL).toLowerCase();
   }

   public static String b() {
      String address = e();
      // Both null from a socket error and an empty string when no interface qualifies lead to c().
      return address == null || address.equals("") ? c() : address;
   }

   public static String c() {
      String androidId = null;
      Context applicationContext = SdkInitializer.context.getApplicationContext();
      if(applicationContext != null) {
         androidId = Settings.Secure.getString(applicationContext.getContentResolver(), "android_id");
      }

      // fall back to a random id when android_id is missing or rejected
      if(androidId == null || androidId.equals("9774d56d682e549c") || androidId.length() < 15) {
         // Leading zeros are dropped, so the result can be shorter than 16 hex digits, and a new
         // value is drawn on every call that reaches this line.
         androidId = (new BigInteger(64, new SecureRandom())).toString(16);
      }

      return androidId;
   }

   // Reads the "Hardware" entry of /proc/cpuinfo.
   public static String d() {
      Process process = null;

      try {
         process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
      } catch (IOException e) {
         e.printStackTrace();
      }

      InputStreamReader streamReader = new InputStreamReader(process.getInputStream());
      LineNumberReader lineReader = new LineNumberReader(streamReader);

      // A failed read is printed and the loop moves on to the next line.
      while(true) {
         String line;
         try {
            line = lineReader.readLine();
         } catch (IOException e) {
            e.printStackTrace();
            continue;
         }

         if(line == null) {
            // cpuinfo ended with no Hardware line
            process.destroy();
            return "";
         }

         if(!line.isEmpty() && line.startsWith("Hardware")) {
            // Keeps the trimmed text after the first colon, so "Hardware : X" gives X. With no
            // colon, indexOf returns -1 and the whole line is kept.
            String hardware = line.substring(line.indexOf(":") + 1).trim();

            try {
               lineReader.close();
               streamReader.close();
            } catch (IOException e) {
               e.printStackTrace();
            }

            process.destroy();
            return hardware;
         }
      }
   }

   // Returns the MAC address of the first wlan/eth interface as hex digits.
   public static String e() {
      Enumeration<NetworkInterface> interfaces;
      try {
         interfaces = NetworkInterface.getNetworkInterfaces();
      } catch (SocketException e) {
         e.printStackTrace();
         return null;
      }

      String address;
      while(true) {
         if(!interfaces.hasMoreElements()) {
            address = "";
            break;
         }

         NetworkInterface networkInterface = interfaces.nextElement();
         String name = networkInterface.getName().toLowerCase();
         // Names are lowercased first, and an interface whose address is null or unreadable is
         // skipped.
         if(!name.startsWith("wlan") && !name.startsWith("eth")) {
            continue;
         }

         byte[] hardwareAddress = null;

         try {
            hardwareAddress = networkInterface.getHardwareAddress();
         } catch (SocketException e) {
            e.printStackTrace();
         }

         if(hardwareAddress == null) {
            continue;
         }

         address = "";

         // Each byte becomes two hex digits. Values 0-15 get a leading zero, negative bytes
         // sign-extend to eight digits, so only the last two are kept, and other bytes print as
         // they are. For example, bytes 0x0A, 0xAB and 0x3C give 0aab3c.
         for(int i = 0; i < hardwareAddress.length; ++i) {
            if((hardwareAddress[i] & 15) == hardwareAddress[i]) {
               address += "0" + Integer.toHexString(hardwareAddress[i]);
            } else if((hardwareAddress[i] & 128) != 0) {
               address += Integer.toHexString(hardwareAddress[i]).substring(6, 8);
            } else {
               address += Integer.toHexString(hardwareAddress[i]);
            }
         }

         break;
      }

      return address;
   }
}
