/*
 * Encrypts a plain parameters file with DESede under the key field and writes the ciphertext to
 * two files under ./conf. It then decrypts the result and prints both forms so the round trip can
 * be checked by eye. main drives readFile, encrypt and decrypt in that order, and the last two
 * share the same key bytes. Finally it prints AppConfig's encrypted data and reloads AppConfig.
 */
package com.synevio.paragraph.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import unnamed.AppConfig;

public class ParametersPropertiesGenerator {
	// placeholder: replace with the real 24-byte DESede key
	private final byte[] key = {0, 0, 0, 0, 0, 0, 0, 0,
		    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	public static void main(String[] args) {
		try {
			String parametersFile = "";
			// With no argument the browser configuration is used; an argument such as "x" is taken
			// as a folder under ./conf, giving ./conf/x/parameters.properties.
			if (args.length <= 0) {
				parametersFile = "./conf/browser/parameters.properties";
			} else {
				parametersFile = args[0];
				parametersFile = "./conf/" + parametersFile + "/parameters.properties";
			}

			ParametersPropertiesGenerator ppg = new ParametersPropertiesGenerator();

			ByteArrayOutputStream uncryptedBAOS = ppg.readFile(parametersFile);
			// Closing a ByteArrayOutputStream has no effect, so its bytes stay readable through
			// toByteArray afterwards.
			uncryptedBAOS.close();

			ByteArrayOutputStream encryptedBAOS = ppg.encrypt(uncryptedBAOS);
			encryptedBAOS.close();
			System.out.println("Encrypted file expo :     " + new String(encryptedBAOS.toByteArray()));
			
			FileOutputStream fos = new FileOutputStream(new File("./conf/config.properties"));
			fos.write(encryptedBAOS.toByteArray());
			fos.close();
			
			ByteArrayOutputStream decryptedBAOS = ppg.decrypt(encryptedBAOS);
			System.out.println("Decrypted file expo :     " + new String(decryptedBAOS.toByteArray()));
			decryptedBAOS.close();
			
			ByteArrayOutputStream encryptedBAOS2 = AppConfig.getInstance().getEncryptedData();
			System.out.println("Encrypted file :     " + new String(encryptedBAOS2.toByteArray()));
			
			AppConfig.getInstance().reload();
			AppConfig.getInstance();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	public ByteArrayOutputStream readFile(String aFileName) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			FileInputStream fis = new FileInputStream(new File(aFileName));
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1; on any error the exception is printed
			// and whatever was read so far, possibly nothing, is returned.
			while (-1 != (n = fis.read(buffer)))
				baos.write(buffer, 0, n);

			baos.close();
		}catch (Exception e) {
			e.printStackTrace();
		}

		return baos;
	}
	
	public ByteArrayOutputStream encrypt(ByteArrayOutputStream value) {
		ByteArrayOutputStream encryptText = new ByteArrayOutputStream();

		try {
			SecretKeySpec skc = new SecretKeySpec(key, "DESede");

			// Only the algorithm is named, so the provider's default mode and padding apply, and
			// decrypt asks for the same transformation string to reverse it.
			Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.ENCRYPT_MODE, skc);

			encryptText.write(cipher.doFinal(value.toByteArray()));
			encryptText.close();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// This copy always goes to the browser folder, whatever input main chose, and it is
		// written even when encryption failed and the stream is empty.
		try {
			String encryptedParametersFileName = "./conf/browser/encrypted_parameters.properties";

			FileOutputStream fos = new FileOutputStream(encryptedParametersFileName);
			fos.write(encryptText.toByteArray());
			fos.close();

		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return encryptText;
	}
	

	public ByteArrayOutputStream decrypt(ByteArrayOutputStream value){
		ByteArrayOutputStream decryptText = new ByteArrayOutputStream();

		try {
			SecretKeySpec skc = new SecretKeySpec(key, "DESede");

			Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.DECRYPT_MODE, skc);

			decryptText.write(cipher.doFinal(value.toByteArray()));
			decryptText.close();

		}catch (Exception e) {
			e.printStackTrace();
		}

		return decryptText;
	}
}
