/*
 * Sends the current ringtone by mail through the form the Send Ringtone entry opens, with a local
 * MailServer writing each mail into target/outbox as a .txt and a .mid file. The class setup
 * starts that server, points the HTTP proxy host at this machine, builds a melody from a green
 * picture and leaves the ringtone screen. send sets the proxy port per call, so a test can aim at
 * the server or at a socket that drops connections, and returns the status page's text for the
 * checks.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.StringItem;

import mail.MailServer;

import org.junit.BeforeClass;
import org.junit.Test;

public class SendRingtoneTest {

	static File outbox = new File("target/outbox");
	static MailServer server;
	/**
	 * Set while send waits if the canvas shows its transition during the upload.
	 */
	static boolean canvasShowedTheUpload;

	@BeforeClass
	public static void start() throws Exception {
		server = new MailServer(0, outbox);
		System.setProperty("http.proxyHost", "127.0.0.1");
		Host.picture(0x40C040);
		Host.startToMainMenu();
		GameCanvas.mainMenu.showMenu();
		Host.select(MainMenu.menuList, 0);
		byte[] before = MelodyPlayer.midiBytes;
		Host.select(Levels.menuList, 0);
		Host.waitForMelody(before);
		Host.key(MenuKeySettings.rightKey);
	}

	/** Send Ringtone, Yes, the addresses and message, Send; returns the status page's text. */
	static String send(String from, String to, String message, int proxyPort) {
		System.setProperty("http.proxyPort", "" + proxyPort);
		Host.select(Levels.menuList, 3);
		Host.shown(SendMailForm.form);
		Host.display().commandAction(SendMailForm.yesCommand, SendMailForm.form);
		Host.shown(SendMailForm.form);
		SendMailForm.fromField.setString(from);
		SendMailForm.toField.setString(to);
		SendMailForm.messageField.setString(message);
		canvasShowedTheUpload = false;
		Host.display().commandAction(SendMailForm.sendCommand, SendMailForm.form);
		Host.waitFor(new Host.Condition() { public boolean holds() {
			if (GameCanvas.transitioning && Host.current() == GameCanvas.instance) canvasShowedTheUpload = true;
			// Done once the transition is over and the form is back under the status title.
			return !GameCanvas.transitioning && SendMailForm.form.getTitle().equals("Status E-Mail:") && Host.current() == SendMailForm.form; } });
		String text = ((StringItem) SendMailForm.form.get(0)).getText();
		Host.display().commandAction(SendMailForm.statusBackCommand, SendMailForm.form);
		return text;
	}

	static String mail(int n, String suffix) throws Exception {
		return new String(Files.readAllBytes(new File(outbox, "mail-" + n + suffix).toPath()), "UTF-8");
	}

	@Test
	public void sendsTheRingtoneAndPrefillsTheAddressesNextTime() throws Exception {
		String status = send("me@home.de", "you@there.org", "Hello you & me", server.port());
		assertEquals("E-Mail sent to you@there.org with ringtone (" + MelodyPlayer.midiBytes.length + " bytes).", status);
		// Each mail adds two files, so half the file count is the number of the latest mail.
		int n = outbox.list().length / 2;
		assertArrayEquals(MelodyPlayer.midiBytes, Files.readAllBytes(new File(outbox, "mail-" + n + ".mid").toPath()));
		assertTrue(mail(n, ".txt"), mail(n, ".txt").startsWith("From: me@home.de\nTo: you@there.org\n"));
		// The ampersand in the message arrives as a space.
		assertTrue(mail(n, ".txt").endsWith("\n\nHello you   me\n"));

		Host.select(Levels.menuList, 3);
		Host.display().commandAction(SendMailForm.yesCommand, SendMailForm.form);
		// Opening the form again keeps both addresses from the last send.
		assertEquals("me@home.de", SendMailForm.fromField.getString());
		assertEquals("you@there.org", SendMailForm.toField.getString());
		Host.display().commandAction(SendMailForm.backCommand, SendMailForm.form);
		Host.display().commandAction(SendMailForm.noCommand, SendMailForm.form);
		Host.shown(Levels.menuList);
	}

	@Test
	public void anAddressWithoutAtIsRefused() {
		int mails = outbox.list().length;
		assertEquals("No vaild E-Mail Adress.", send("me@home.de", "you.there.org", "", server.port()));
		assertEquals(mails, outbox.list().length);
	}

	@Test
	public void theServersRefusalAndAnUnreachableServerReachTheStatusPage() throws Exception {
		byte[] melody = MelodyPlayer.midiBytes;
		MelodyPlayer.midiBytes = new byte[0];
		String status = send("me@home.de", "you@there.org", "", server.port());
		MelodyPlayer.midiBytes = melody;
		// An empty melody is refused, and the reason reaches the status page.
		assertEquals("Error: no ringtone attached.", status);

		// a server that is down: it takes each connection and drops it a little later, unanswered
		final java.net.ServerSocket down = new java.net.ServerSocket(0);
		Thread dropper = new Thread() {
			public void run() {
				try {
					while (true) {
						java.net.Socket socket = down.accept();
						Thread.sleep(300);
						socket.close();
					}
				} catch (Exception e) {
				}
			}
		};
		dropper.setDaemon(true);
		dropper.start();
		status = send("me@home.de", "you@there.org", "", down.getLocalPort());
		down.close();
		assertTrue(status, status.startsWith("Error: java.net.SocketException"));
		// While the upload hung on the dropping socket the canvas showed its transition;
		// afterwards currentScreen is -1.
		assertTrue(canvasShowedTheUpload);
		assertEquals(-1, GameCanvas.currentScreen);
		Host.shown(Levels.menuList);
	}
}
