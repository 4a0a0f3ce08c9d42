// Stand-in for the platform's kd.bos.encrypt.Encrypter: reversible encoding of stored secrets.
package kd.bos.encrypt;

public interface Encrypter {

    String encode(String text);

    String decode(String text);

    boolean isEncrypted(String text);
}
