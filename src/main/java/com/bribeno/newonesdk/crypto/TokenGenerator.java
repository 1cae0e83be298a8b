/*
 * Builds an encoded token from the current time, a random int, two marker bytes and a hash of the
 * device id, followed by a 4-byte check derived from an HMAC-SHA1 of those bytes. If there is no
 * device id, a random id is hashed in its place. If building fails or gives an empty string, a
 * 16-byte id of time and random values is returned instead. Both methods lay out ints with
 * ByteUtils.intToBytes and pass the final bytes to BytesEncoder.
 */
package com.bribeno.newonesdk.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.valrira.commonlib.util.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class TokenGenerator {	
	private static final String APPKEY = "YOUR_HMAC_KEY";

    /**
     * Packs, in order, the seconds since epoch, the low 32 bits of nanoTime and two random ints
     * into 16 bytes, then encodes them.
     */
    private static String randomId() {
    	int seconds = (int) (System.currentTimeMillis() / 1000L);
        int nanoTime = (int) System.nanoTime();
        int firstRandom = new Random().nextInt();
        int secondRandom = new Random().nextInt();
        byte[] secondsBytes = ByteUtils.intToBytes(seconds);
        byte[] nanoTimeBytes = ByteUtils.intToBytes(nanoTime);
        byte[] firstRandomBytes = ByteUtils.intToBytes(firstRandom);
        byte[] secondRandomBytes = ByteUtils.intToBytes(secondRandom);
        byte[] result = new byte[16];
        
        System.arraycopy(secondsBytes, 0, result, 0, 4);
        System.arraycopy(nanoTimeBytes, 0, result, 4, 4);
        System.arraycopy(firstRandomBytes, 0, result, 8, 4);
        System.arraycopy(secondRandomBytes, 0, result, 12, 4);
        
        return BytesEncoder.encode(result);
    }	

	public static String buildToken(Context context) {
    	String token = null;
    	
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            int seconds = (int)(System.currentTimeMillis() / 1000L);
            int randomNumber = new Random().nextInt();
            byte[] secondsBytes = ByteUtils.intToBytes(seconds);
            byte[] randomNumberBytes = ByteUtils.intToBytes(randomNumber);
            
            byteStream.write(secondsBytes, 0, 4);
            byteStream.write(randomNumberBytes, 0, 4);            
            // Two bytes of value 1 follow the eight time and random bytes, at offsets 8 and 9.
            byteStream.write(1);
            byteStream.write(1);
            
            String imei = DeviceInfo.getDeviceId(context);
            // Without a device id, a fresh random id is hashed, so this part changes on every
            // call.
            if(TextUtils.isEmpty(imei)) {
            	imei = randomId();
            }
            
            int imeiHash = StringHash.stringHash(imei);
            byte[] imeiHashBytes = ByteUtils.intToBytes(imeiHash);
            byteStream.write(imeiHashBytes, 0, 4);

            // 对已写入内容做 HmacSHA1 签名，并追加签名的哈希
            byte[] encodeBytes = byteStream.toByteArray();
            Mac mac = Mac.getInstance("HmacSHA1");
            SecretKey secretKey = new SecretKeySpec(APPKEY.getBytes(), mac.getAlgorithm());
            mac.init(secretKey);
            byte[] processBytes = mac.doFinal(encodeBytes);
            String base64String = BytesEncoder.encode(processBytes);
            int lastHash = StringHash.stringHash(base64String);
            byte[] lastHashBytes = ByteUtils.intToBytes(lastHash);
            // Appending the check gives an 18-byte payload. Only the string hash of the encoded
            // 20-byte MAC is kept, not the MAC itself.
            byteStream.write(lastHashBytes);
            byte[] result = byteStream.toByteArray();
            token = BytesEncoder.encode(result);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        if(TextUtils.isEmpty(token)) {
        	token = randomId();
        }
        
        return token;
    }
}
