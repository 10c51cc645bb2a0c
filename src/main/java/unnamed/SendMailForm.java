/*
 * Walks the user through sending the current ringtone by e-mail across three forms: a confirmation
 * screen, an edit screen for sender, receiver and message, and a status screen. A single
 * commandAction routes every command. form and the three text fields are static, so the send step
 * reads the fields built by the last showEditForm. Sender and receiver addresses are kept under
 * the keys "abs" and "empf" in RmsStore and prefill the edit form the next time. When both
 * addresses pass a simple check, the parameter string and the ringtone bytes go to a new
 * MailUploader; otherwise showStatusForm reports the address error.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import ui.ScreenSwitcher;

public final class SendMailForm implements CommandListener {
	public static Form form;
	public static final Command backCommand=new Command("Back",Command.BACK,0);
	public static final Command statusBackCommand=new Command("Back",Command.BACK,0);
	public static final Command yesCommand=new Command("Yes",Command.BACK,0);
	public static final Command noCommand=new Command("No",Command.BACK,0);
	public static final Command sendCommand=new Command("Send",Command.BACK,0);
        public static byte pendingAction = -1;

	public static TextField fromField;
	public static TextField toField;
	public static TextField messageField;
        /**
         * Set just before showStatusForm after a failed address check, and cleared there so that
         * the next status shows MailUploader.responseText.
         */
        public static boolean invalidAddress=false;

        public void showSendForm() {
            form=new Form("Send Ringtone");

            // Sending is offered only once a ringtone exists. Otherwise there is only a Back to
            // the Ringtone-Mode menu.
            if (MelodyPlayer.midiBytes!=null) {
                form.append("Do you want to send an e-mail with actual playing ringtone attached?");
                form.append("(Please note: Sending an e-mail will cause traffic cost charged by your operator.)");
                // The size shown is the full length of the MIDI bytes that would be sent.
                form.append("\n\nUpload Size: "+MelodyPlayer.midiBytes.length+" Bytes");
                form.addCommand(yesCommand);
                form.addCommand(noCommand);
            }
            else {
                form.append("Please create ringtone first.");
                form.addCommand(statusBackCommand);
            }

            form.setCommandListener(this);
            ScreenSwitcher.show(GameCanvas.display,form);
        }

        /* Command action handler */
      	public void commandAction(Command cmd,Displayable disp) {

            // Commands are matched by identity, and each has its own instance; Back from the edit
            // form returns to the confirmation form.
            if (cmd==backCommand) {
                showSendForm();
            }

            // The status Back and No both lead to the Ringtone-Mode menu.
            if (cmd==statusBackCommand) {
                GameCanvas.ringtoneModeMenu.showMenu();
            }

            if (cmd==noCommand) {
                GameCanvas.ringtoneModeMenu.showMenu();
            }

            if (cmd==yesCommand) {
                showEditForm();
            }

            if (cmd==sendCommand) {
                String addressFrom=fromField.getString();
                String addressTo=toField.getString();
                String message=messageField.getString();
                // A field that still holds the store's empty marker is treated as empty.
                if (message.equals(RmsStore.emptyMarker)) message="";

                // Save sender and receiver
                if (!addressFrom.equals("")) {
                    // Non-empty addresses are stored before the check below, so even one that
                    // fails the check prefills the next edit form.
                    RmsStore.write("abs",addressFrom.getBytes());
                }
                if (!addressTo.equals("")) {
                    RmsStore.write("empf",addressTo.getBytes());
                }

                // Replace blanks and & in the message
                // to prevent a broken http request
                message=message.replace(' ','+');
                // '&' would start a new parameter, and '+' reads as a space in form encoding; for
                // example, "hi & bye" becomes "hi+++bye".
                message=message.replace('&','+');

                      // Prepare the request URL
                              String urlString="http://upload.example/app/mail/mailAttachment.php";

                                      // Build request parameters
                                      String header=null;
                                      // Parameters are joined with '&' in a fixed order and end
                                      // with an empty data= value; the addresses go in as typed.
                                      header="authentification="+"YOUR_AUTH_TOKEN";
                                      header=header+"&"+"empfaenger="+addressTo;
                                      header=header+"&"+"userMail="+addressFrom;
                                      header=header+"&"+"nachricht="+message;
                                      header=header+"&"+"type="+"midi";
                                      header=header+"&"+"lang="+"engl";
                                      header=header+"&"+"data=";

                              // The bytes are handed to MailUploader separately from the parameter
                              // string.
                              byte[] midiBytes=MelodyPlayer.midiBytes;

                // Check address
                if (addressFrom.equals("") || addressFrom.indexOf("@")==-1 || addressFrom.indexOf(".")==-1) {
                    invalidAddress=true;
                    showStatusForm();
                }
                else
                if (addressTo.equals("") || addressTo.indexOf("@")==-1 || addressTo.indexOf(".")==-1) {
                    invalidAddress=true;
                    showStatusForm();
                }
                else {
                    // Send MIDI
                            new MailUploader(urlString,header,midiBytes);
                }
            }
        }

        public void showEditForm() {
            byte[] addressFrom=RmsStore.read("abs");
            // Stored bytes become strings in the platform's default encoding, and the empty marker
            // again means no address yet.
            String a=new String(addressFrom);
            if (a.equals(RmsStore.emptyMarker)) a="";

            byte[] addressTo=RmsStore.read("empf");
            String e=new String(addressTo);
            if (e.equals(RmsStore.emptyMarker)) e="";

            // Addresses are limited to 80 characters and the message to 250.
            fromField=new TextField("From:", a, 80, TextField.EMAILADDR);
            toField=new TextField("To:", e, 80, TextField.EMAILADDR);
            messageField=new TextField("Message:","", 250, TextField.ANY);

            form=new Form("Please enter your E-Mail");
            form.append(fromField);
            form.append(toField);
            form.append(messageField);
            form.addCommand(sendCommand);
            form.addCommand(backCommand);
            form.setCommandListener(this);
            ScreenSwitcher.show(GameCanvas.display,form);
        }

        public void showStatusForm() {
            form=new Form("Status E-Mail:");
            if (invalidAddress) {
                invalidAddress=false;
                form.append("No vaild E-Mail Adress.");
            }
            else
                form.append(MailUploader.responseText);
            // Back here leads to the Ringtone-Mode menu, not to the edit form.
            form.addCommand(statusBackCommand);
            form.setCommandListener(this);
            ScreenSwitcher.show(GameCanvas.display,form);
        }

}
