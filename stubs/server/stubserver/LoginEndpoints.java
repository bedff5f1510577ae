// Stand-in endpoints of the library's server (see StubServer): app version, sign-in, push key.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.StubServer.reply;
import static stubserver.StubServer.tag;

final class LoginEndpoints {

	static void register(StubServer server) {
		server.on("/xml_app_version_chk.php", p ->
				reply(server.data.appVersion.equals(p.get("app_version")) ? "0" : "1", "", ""));
		server.on("/xml_user_key.php", p -> {
			StubData.User user = server.data.users.get(decodeId(p.get("user_id")));
			return user == null ? reply("1", "Unknown user.", "") : reply("0", "", tag("sec_key", user.key));
		});
		server.on("/xml_login.php", p -> {
			StubData.User user = server.data.users.get(decodeId(p.get("user_id")));
			if (user == null || !user.password.equals(decrypt(p.get("user_pwd"), user.key)))
				return reply("1", "The id or the password is wrong.", "");
			return reply("0", "", tag("userID", user.id) + tag("user_name", user.name) + tag("auth_key", user.key));
		});
		server.on("/xml_pushkey_insert.php", p -> {
			StubData.User user = server.data.users.get(p.get("userID"));
			if (user == null)
				return reply("1", "Unknown user.", "");
			user.pushKey = p.get("push_key");
			return reply("0", "", "");
		});
	}

	/** The app sends user ids in Base64 (util.Log2.encode). */
	static String decodeId(String encoded) {
		return encoded == null ? null : new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
	}

	/** Undoes util.Log2.encrypt: AES/ECB/PKCS5 under the key's first 16 bytes; null if it fails. */
	static String decrypt(String encrypted, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
