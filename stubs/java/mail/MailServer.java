// Mail server stand-in for the upload server SendMailForm posts to
// (http://upload.example/app/mail/mailAttachment.php), which cannot be reached from here. The
// app reaches it through the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1
// -Dhttp.proxyPort=PORT). It takes the request as the app sends it: the fields authentification,
// empfaenger, userMail, nachricht, type and lang as name=value pairs, then data= followed by the
// MIDI bytes. It refuses a request without both addresses or without data, and otherwise writes
// the mail into the outbox folder (mail-N.txt, with the attachment beside it as mail-N.mid).
//
//     java -cp target/classes mail.MailServer PORT OUTBOX
package mail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class MailServer {

    private final HttpServer server;
    private final File outbox;
    private int count = 0;

    public MailServer(int port, File outbox) throws IOException {
        this.outbox = outbox;
        outbox.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String text = new String(body, "ISO-8859-1");
        // data= is the last field; its value is the raw MIDI bytes
        int mark = ("&" + text).indexOf("&data=");
        String head = mark < 0 ? text : text.substring(0, mark);
        byte[] data = mark < 0 ? new byte[0] : Arrays.copyOfRange(body, mark + "data=".length(), body.length);
        Map<String, String> fields = new HashMap<>();
        for (String pair : head.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
        }
        String to = fields.getOrDefault("empfaenger", "");
        String from = fields.getOrDefault("userMail", "");
        // a refusal is answered like a sent mail, with its reason as the text
        String answer;
        if (to.isEmpty() || from.isEmpty()) {
            answer = "Error: sender and recipient address needed.";
        } else if (data.length == 0) {
            answer = "Error: no ringtone attached.";
        } else {
            int n;
            synchronized (this) {
                n = ++count;
            }
            String name = "mail-" + n;
            write(new File(outbox, name + ".mid"), data);
            String mail = "From: " + from + "\nTo: " + to + "\nType: " + fields.get("type")
                    + "\nLanguage: " + fields.get("lang") + "\nAttachment: " + name + ".mid (" + data.length
                    + " bytes)\n\n" + fields.getOrDefault("nachricht", "") + "\n";
            write(new File(outbox, name + ".txt"), mail.getBytes("UTF-8"));
            answer = "E-Mail sent to " + to + " with ringtone (" + data.length + " bytes).";
        }
        byte[] reply = answer.getBytes("ISO-8859-1");
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void write(File file, byte[] bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        MailServer server = new MailServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Mail server on 127.0.0.1:" + server.port() + ", outbox " + args[1]);
    }
}
