// Stand-in endpoints of the library's server (see StubServer): the ID card's data with a new code
// on each request, and the users' photos.
package stubserver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import static stubserver.StubServer.reply;
import static stubserver.StubServer.tag;

final class CardEndpoints {

	static final String PHOTO_URL = "https://mobileid.campus.example/mobile/MAN/userPhoto.php?userID=";

	static void register(StubServer server) {
		server.on("/xml_user_info.php", p -> {
			StubData.User user = server.data.users.get(p.get("userID"));
			CardSettingData.Card card = user == null ? null : server.data.cardSettings.cards.get(user.id);
			if (card == null)
				return reply("1", "Unknown user.", "");
			return reply("0", "", tag("user_name", user.name) + tag("user_code", user.id) + tag("user_patName", card.patName)
					+ tag("user_deptName", card.deptName) + tag("qr_code", card.newCode(user.id))
					+ tag("user_photoUrl", PHOTO_URL + user.id) + tag("userType", card.userType) + tag("idcardType", "M")
					+ tag("count_dn", card.countdown));
		});
		server.on("/userPhoto.php", p -> {
			CardSettingData.Card card = server.data.cardSettings.cards.get(p.get("userID"));
			if (card == null)
				throw new IllegalArgumentException("no photo of " + p.get("userID"));
			return picture(card.photoColor);
		});
	}

	/**
	 * A 16 by 16 BMP picture of one colour, as text: the server hands out text, and every byte of
	 * this picture is below 0x80, so its UTF-8 form is the same bytes.
	 */
	static String picture(int rgb) {
		ByteBuffer bmp = ByteBuffer.allocate(54 + 16 * 16 * 3).order(ByteOrder.LITTLE_ENDIAN);
		bmp.put((byte) 'B').put((byte) 'M').putInt(bmp.capacity()).putInt(0).putInt(54);
		bmp.putInt(40).putInt(16).putInt(16).putShort((short) 1).putShort((short) 24).putInt(0).putInt(16 * 16 * 3);
		bmp.putInt(0).putInt(0).putInt(0).putInt(0);
		for (int i = 0; i < 16 * 16; i++)
			bmp.put((byte) (rgb & 0x7f)).put((byte) (rgb >> 8 & 0x7f)).put((byte) (rgb >> 16 & 0x7f));
		return new String(bmp.array(), StandardCharsets.ISO_8859_1);
	}
}
