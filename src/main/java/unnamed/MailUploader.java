package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

import ui.ScreenSwitcher;

/**
 * Posts the mail request on its own thread: the header's name=value pairs, then the MIDI bytes as
 * the value of the last field. The canvas shows the upload status meanwhile, and the status page
 * shows the server's answer or the error at the end.
 */
public class MailUploader implements Runnable {

	public static String responseText = "";

	public String url;
	public String header;
	public byte[] data;

	public MailUploader(String url, String header, byte[] data) {
		this.url = url;
		this.header = header;
		this.data = data;
		responseText = "";
		// the canvas shows the upload status alone, not a mode screen or its transition
		GameCanvas.currentScreen = -1;
		GameCanvas.transitioning = true;
		ScreenSwitcher.show(GameCanvas.display, GameCanvas.instance);
		new Thread(this).start();
	}

	public void run() {
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open(url);
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.openOutputStream();
			out.write(header.getBytes());
			out.write(data);
			out.close();
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				responseText = "Error: " + connection.getResponseCode() + " " + connection.getResponseMessage();
			} else {
				InputStream in = connection.openInputStream();
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				int ch;
				while ((ch = in.read()) != -1) {
					answer.write(ch);
				}
				in.close();
				responseText = new String(answer.toByteArray());
			}
		} catch (Exception e) {
			responseText = "Error: " + e.toString();
		}
		try {
			if (connection != null) connection.close();
		} catch (Exception e) {
		}
		GameCanvas.transitioning = false;
		GameCanvas.sendMailForm.showStatusForm();
	}

	public static void paint(Graphics g) {
		g.setColor(255, 255, 255);
		int y = ScreenUtil.height / 2 - 20;
		g.drawString(LocaleScreen.l49, ScreenUtil.width / 2, y, Graphics.TOP | Graphics.HCENTER);
		g.drawString(LocaleScreen.l01, ScreenUtil.width / 2, y + 20, Graphics.TOP | Graphics.HCENTER);
	}
}
