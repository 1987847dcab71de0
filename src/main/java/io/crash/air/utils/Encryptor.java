/*
 * Encrypts strings with AES in CFB8 mode and Base64-encodes the result, and reverses this for
 * decryption. Each call builds a fresh Cipher from a key and an IV. The key is derived once from
 * the device UDID. The IV is generated on first use, saved to preferences and read back later, so
 * later decryption matches earlier encryption.
 */
package io.crash.air.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

/**
 * Encryption utilities using a key derived from the device UDID and an IV kept in preferences.
 */
public class Encryptor {
  @Inject
  public Encryptor(final UdidProvider udidProvider,
                   final PrefsHelper prefsHelper) {
    mUdidProvider = udidProvider;
    mPrefsHelper = prefsHelper;
  }

  private final UdidProvider mUdidProvider;
  private final PrefsHelper mPrefsHelper;

  private static final String IV_KEY = "AuthorizationToken";

  private static final String CIPHER_TRANSFORMATION
      = "AES/CFB8/NoPadding";
  private static final String ALGORITHM = "AES";

  /**
   * Static, so every instance shares the derived key, which is computed on the first getKey call.
   */
  private static byte[] key;

  public Cipher getDecryptionCipher() throws GeneralSecurityException {
    return getCipher(Cipher.DECRYPT_MODE);
  }

  public Cipher getEncryptionCipher() throws GeneralSecurityException {
    return getCipher(Cipher.ENCRYPT_MODE);
  }

  /**
   * A null value returns null without building a cipher.
   */
  public String encryptAndBase64(final String value)
      throws GeneralSecurityException {
    try {
      return value == null
          ? null :
          Base64.encodeToString(
              getEncryptionCipher().doFinal(value.getBytes("UTF-8")), Base64.DEFAULT);
    } catch (UnsupportedEncodingException e) {
      throw new GeneralSecurityException(e);
    }
  }

  public String decryptAndUnBase64(final String value)
      throws GeneralSecurityException {
    try {
      return value == null
          ? null :
          new String(getDecryptionCipher().doFinal(
              Base64.decode(value, Base64.DEFAULT)), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new GeneralSecurityException(e);
    }
  }

  private Cipher getCipher(final int mode) throws GeneralSecurityException {
    final Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
    final IvParameterSpec ips
        = new IvParameterSpec(getIvForCipher(cipher));
    final SecretKeySpec sks
        = new SecretKeySpec(getKey(), ALGORITHM);
    // AES accepts only keys of 16, 24 or 32 bytes, so init throws InvalidKeyException unless the
    // UDID's byte length is one of those.
    cipher.init(mode, sks, ips);
    return cipher;
  }

  private void initialize() {
    key = mUdidProvider.getDeviceUDID().getBytes();
    for (int i = 0; i < key.length; i++) {
      // Each byte is shifted by the square of its index and wraps within byte range: index 2 adds
      // 4, and index 12 adds 144, which wraps to adding -112.
      key[i] += ((i * i));
    }
  }

  private byte[] getKey() {
    if (null == key) {
      initialize();
    }
    return key;
  }

  private byte[] getIvForCipher(final Cipher cipher) {
    // The first call stores one block of random bytes, 16 for AES; later calls decode the same
    // stored IV.
    String base64Iv = mPrefsHelper.getString(IV_KEY, null);
    if (null == base64Iv) {
      final byte[] rtn = new byte[cipher.getBlockSize()];
      new SecureRandom().nextBytes(rtn);
      base64Iv = Base64.encodeToString(rtn, Base64.DEFAULT);
      mPrefsHelper.setString(IV_KEY, base64Iv);
      return rtn;
    }
    try {
      return Base64.decode(base64Iv.getBytes("UTF-8"), Base64.DEFAULT);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }
}
