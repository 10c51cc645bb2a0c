/*
 * Holds the program's interface texts in static fields, switches them between six languages and
 * stores the chosen language index in a record store. langList shows the six language names;
 * picking one in commandAction sets language, saves it, calls setLang to overwrite every text
 * field and copy the file prefix into TextLoader, rebuilds the main menu and shows it. setLang
 * ends by saving again, so each applied language is also written out. Key flags in GameCanvas are
 * cleared on every command so no held key carries into the next screen.
 */
package unnamed;

import ui.ScreenSwitcher;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

/** A screen that lets you choose a language */
public class LocaleScreen implements CommandListener {

    /**
     * File-name prefix for the current language: two letters plus an underscore, e.g. "ge_" for
     * language 1. setLang reassigns it and copies it into TextLoader.langPrefix.
     */
    public static String langPrefix = "en_";
    /**
     * The initial values of l00 to l54 equal the case 0 set in setLang, so English texts are in
     * place even before setLang first runs.
     */
    public static String l00 = "Camera";
    public static String l01 = "Please wait...";
    public static String l02 = "Back";
    public static String l03 = "Save";
    public static String l04 = "Cancel";
    public static String l05 = "Yes";
    public static String l06 = "No";
    public static String l07 = "Send";
    public static String l08 = "Exit";
    public static String l09 = "Menu";
    public static String l10 = "Select";
    public static String l11 = "Load Address";
    public static String l12 = "New Address";
    public static String l13 = "Delete Address";
    public static String l14 = "Load/Save Address";
    public static String l15 = "Load";
    public static String l16 = "Delete All";
    public static String l17 = "Delete";
    public static String l18 = "Free Space";
    public static String l19 = "Enter new E-Mail Address";
    public static String l20 = "Warning!";
    public static String l21 = "Not enough disk space available. Please delete some entries first!";
    public static String l22 = "Load Pic";
    public static String l23 = "Save Pic";
    public static String l24 = "Delete Pic";
    public static String l25 = "Load/Save Pictures";
    public static String l26 = "Load/Save Picture";
    public static String l27 = "Save current picture?";
    public static String l28 = "Please shoot a picture first.";
    public static String l29 = "Please create photo first.";
    public static String l30 = "Send E-Mail";
    public static String l31 = "Do you want to send a greeting e-mail with actual photo attached?";
    public static String l32 = "(Please note: Sending an e-mail will cause traffic cost charged by your operator.)";
    public static String l33 = "Upload Size";
    public static String l34 = "From:";
    public static String l35 = "To:";
    public static String l36 = "Greeting-Message:";
    public static String l37 = "Please enter your e-mail";
    public static String l38 = "Status E-Mail:";
    public static String l39 = "No valid e-mail address.";
    public static String l40 = "Notification";
    public static String l41 = "Your settings have been saved.";
    public static String l42 = "E-Mail";
    public static String l43 = "Addressbook";
    public static String l44 = "Options";
    public static String l45 = "Titelscreen";
    public static String l46 = "Help";
    public static String l47 = "About";
    public static String l48 = "Language";
    public static String l49 = "Status Upload:";
    public static String l50 = "Here you can change your camera settings.";
    public static String l51 = "Select resolution:";
    public static String l52 = "Select image type:";
    public static String l53 = "NOTE: This phone has not accepted some selected options you have choosen before.";
    public static String l54 = "Shown settings are valid settings.";
    /**
     * Display names of the six languages; sNN belongs to language index NN, which commandAction
     * relies on when it maps a chosen name back to an index. setLang does not change these, so the
     * list shows the same names whatever language is active.
     */
    public static String s00 = "English";
    public static String s01 = "German";
    public static String s02 = "French";
    public static String s03 = "Italian";
    public static String s04 = "Spanish";
    public static String s05 = "Greek";
    /**
     * Current language index, 0 to 5. commandAction sets it before calling saveLang and setLang;
     * setLang picks its switch case from it, and a value outside 0..5 matches no case and leaves
     * the texts and prefix unchanged.
     */
    public static int language = 0;
    /**
     * Created by buildLangList; commandAction reads the selection from it, so buildLangList must
     * have run before a select command arrives.
     */
    public static List langList;
    /**
     * Attached to langList and handled in commandAction exactly like the implicit
     * List.SELECT_COMMAND. Its label stays the fixed "Select" rather than following l10.
     */
    public static Command selectCommand = new Command("Select", Command.BACK, 0);
    /**
     * Handled in commandAction by calling ScreenSwitcher.close(4).
     */
    public static Command exitCommand = new Command("Exit", Command.EXIT, 0);
    /**
     * Built once when the class loads from the sNN values at that moment, in index order, so list
     * position 2 shows "French" and maps to language 2.
     */
    public static String[] langNames = {s00, s01, s02, s03, s04, s05};
    // saving language to cellphone
    public static RecordStore rs = null;
    /**
     * Name of the record store that saveLang writes; any code reading the saved language back must
     * open the same name.
     */
    public static String storename = "language";
    /**
     * Set to true once a save completes; a failing save leaves it as it was.
     */
    public static boolean saved = false;

    /**
     * Replaces every text field with the set for the current language, then rebuilds the main menu
     * and saves the settings. The menu is rebuilt only after all texts are assigned, so it picks
     * up the new strings and not a mix. Because of the final two calls, callers need
     * GameCanvas.mainMenu and GameCanvas.localeScreen to exist already.
     */
    public static void setLang() {
        // Each case assigns the full set of texts plus langPrefix, so no field keeps a value from
        // the previous language. For example language 1 gives l02 "Zurück" and prefix "ge_".
        switch (language) {
            case 0:
                // English prefix and texts, identical to the field initial values, so choosing
                // English restores the startup state.
                langPrefix = "en_";
                l00 = "Camera";
                l01 = "Please wait...";
                l02 = "Back";
                l03 = "Save";
                l04 = "Cancel";
                l05 = "Yes";
                l06 = "No";
                l07 = "Send";
                l08 = "Exit";
                l09 = "Menu";
                l10 = "Select";
                l11 = "Load Address";
                l12 = "New Address";
                l13 = "Delete Address";
                l14 = "Load/Save Address";
                l15 = "Load";
                l16 = "Delete All";
                l17 = "Delete";
                l18 = "Free Space";
                l19 = "Enter new E-Mail Address";
                l20 = "Warning!";
                l21 = "Not enough disk space available. Please delete some entries first!";
                l22 = "Load Pic";
                l23 = "Save Pic";
                l24 = "Delete Pic";
                l25 = "Load/Save Pictures";
                l26 = "Load/Save Picture";
                l27 = "Save current picture?";
                l28 = "Please shoot a picture first.";
                l29 = "Please create photo first.";
                l30 = "Send E-Mail";
                l31 = "Do you want to send a greeting e-mail with actual photo attached?";
                l32 = "(Please note: Sending an e-mail will cause traffic cost charged by your operator.)";
                l33 = "Upload Size";
                l34 = "From:";
                l35 = "To:";
                l36 = "Greeting-Message:";
                l37 = "Please enter your e-mail";
                l38 = "Status E-Mail:";
                l39 = "No valid e-mail address.";
                l40 = "Notification";
                l41 = "Your settings have been saved.";
                l42 = "E-Mail";
                l43 = "Addressbook";
                l44 = "Options";
                l45 = "Titelscreen";
                l46 = "Help";
                l47 = "About";
                l48 = "Language";
                l49 = "Status Upload:";
                l50 = "Here you can change your camera settings.";
                l51 = "Select resolution:";
                l52 = "Select image type:";
                l53 = "NOTE: This phone has not accepted some selected options you have choosen before.";
                l54 = "Shown settings are valid settings.";
                break;

            // The German case is the only one apart from case 0 that assigns texts of its own.
            case 1:
                langPrefix = "ge_";
                l00 = "Kamera";
                l01 = "Bitte warten...";
                l02 = "Zurück";
                l03 = "Speichern";
                l04 = "Abbruch";
                l05 = "Ja";
                l06 = "Nein";
                l07 = "Senden";
                l08 = "Verlassen";
                l09 = "Menü";
                l10 = "Wählen";
                l11 = "Adresse laden";
                l12 = "Neue Adresse";
                l13 = "Adresse löschen";
                l14 = "Laden/Speichern Adresse";
                l15 = "Laden";
                l16 = "Alles Löschen";
                l17 = "Löschen";
                l18 = "Speicherplatz";
                l19 = "Neue E-Mail Adresse eingeben";
                l20 = "Warnung!";
                l21 = "Nicht genug Speicherplatz. Bitte Einträge löschen!";
                l22 = "Fotos laden";
                l23 = "Fotos speichern";
                l24 = "Fotos löschen";
                l25 = "Laden/Speichern Fotos";
                l26 = "Laden/Speichern Fotos";
                l27 = "Aktuelles Foto speichern?";
                l28 = "Bitte zuerst Foto machen.";
                l29 = "Bitte zuerst Foto machen.";
                l30 = "E-Mail senden";
                l31 = "Grußkarte mit aktuellem Foto senden?";
                l32 = "(Achtung: E-Mails verursachen Traffic-Kosten bei Ihrem Provider.)";
                l33 = "Upload Größe";
                l34 = "Von:";
                l35 = "An:";
                l36 = "Grußnachricht:";
                l37 = "E-Mail eintragen";
                l38 = "Status E-Mail:";
                l39 = "Keine gültige E-Mail Adresse.";
                l40 = "Hinweis";
                l41 = "Einstellungen wurden gespeichert.";
                l42 = "E-Mail";
                l43 = "Adressbuch";
                l44 = "Optionen";
                l45 = "Titelbild";
                l46 = "Hilfe";
                l47 = "Über";
                l48 = "Sprache";
                l49 = "Status Upload:";
                l50 = "Die Kamera-Einstellungen können hier geändert werden.";
                l51 = "Auflösung wählen:";
                l52 = "Bild-Format wählen:";
                l53 = "Hinweis: Einige Einstellungen wurden vom Handy nicht akzeptiert.";
                l54 = "Die gezeigten Einstellungen zeigen gültige Einstellungen.";
                break;

            // The French case assigns the English texts; only langPrefix differs from case 0, here
            // "fr_".
            case 2:
                langPrefix = "fr_";
                l00 = "Camera";
                l01 = "Please wait...";
                l02 = "Back";
                l03 = "Save";
                l04 = "Cancel";
                l05 = "Yes";
                l06 = "No";
                l07 = "Send";
                l08 = "Exit";
                l09 = "Menu";
                l10 = "Select";
                l11 = "Load Address";
                l12 = "New Address";
                l13 = "Delete Address";
                l14 = "Load/Save Address";
                l15 = "Load";
                l16 = "Delete All";
                l17 = "Delete";
                l18 = "Free Space";
                l19 = "Enter new E-Mail Address";
                l20 = "Warning!";
                l21 = "Not enough disk space available. Please delete some entries first!";
                l22 = "Load Pic";
                l23 = "Save Pic";
                l24 = "Delete Pic";
                l25 = "Load/Save Pictures";
                l26 = "Load/Save Picture";
                l27 = "Save current picture?";
                l28 = "Please shoot a picture first.";
                l29 = "Please create photo first.";
                l30 = "Send E-Mail";
                l31 = "Do you want to send a greeting e-mail with actual photo attached?";
                l32 = "(Please note: Sending an e-mail will cause traffic cost charged by your operator.)";
                l33 = "Upload Size";
                l34 = "From:";
                l35 = "To:";
                l36 = "Greeting-Message:";
                l37 = "Please enter your e-mail";
                l38 = "Status E-Mail:";
                l39 = "No valid e-mail address.";
                l40 = "Notification";
                l41 = "Your settings have been saved.";
                l42 = "E-Mail";
                l43 = "Addressbook";
                l44 = "Options";
                l45 = "Titelscreen";
                l46 = "Help";
                l47 = "About";
                l48 = "Language";
                l49 = "Status Upload:";
                l50 = "Here you can change your camera settings.";
                l51 = "Select resolution:";
                l52 = "Select image type:";
                l53 = "NOTE: This phone has not accepted some selected options you have choosen before.";
                l54 = "Shown settings are valid settings.";
                break;

            // Cases 3, 4 and 5 likewise assign the English texts and differ only in their prefixes
            // "it_", "sp_" and "gr_".
            case 3:
                langPrefix = "it_";
                l00 = "Camera";
                l01 = "Please wait...";
                l02 = "Back";
                l03 = "Save";
                l04 = "Cancel";
                l05 = "Yes";
                l06 = "No";
                l07 = "Send";
                l08 = "Exit";
                l09 = "Menu";
                l10 = "Select";
                l11 = "Load Address";
                l12 = "New Address";
                l13 = "Delete Address";
                l14 = "Load/Save Address";
                l15 = "Load";
                l16 = "Delete All";
                l17 = "Delete";
                l18 = "Free Space";
                l19 = "Enter new E-Mail Address";
                l20 = "Warning!";
                l21 = "Not enough disk space available. Please delete some entries first!";
                l22 = "Load Pic";
                l23 = "Save Pic";
                l24 = "Delete Pic";
                l25 = "Load/Save Pictures";
                l26 = "Load/Save Picture";
                l27 = "Save current picture?";
                l28 = "Please shoot a picture first.";
                l29 = "Please create photo first.";
                l30 = "Send E-Mail";
                l31 = "Do you want to send a greeting e-mail with actual photo attached?";
                l32 = "(Please note: Sending an e-mail will cause traffic cost charged by your operator.)";
                l33 = "Upload Size";
                l34 = "From:";
                l35 = "To:";
                l36 = "Greeting-Message:";
                l37 = "Please enter your e-mail";
                l38 = "Status E-Mail:";
                l39 = "No valid e-mail address.";
                l40 = "Notification";
                l41 = "Your settings have been saved.";
                l42 = "E-Mail";
                l43 = "Addressbook";
                l44 = "Options";
                l45 = "Titelscreen";
                l46 = "Help";
                l47 = "About";
                l48 = "Language";
                l49 = "Status Upload:";
                l50 = "Here you can change your camera settings.";
                l51 = "Select resolution:";
                l52 = "Select image type:";
                l53 = "NOTE: This phone has not accepted some selected options you have choosen before.";
                l54 = "Shown settings are valid settings.";
                break;

            case 4:
                langPrefix = "sp_";
                l00 = "Camera";
                l01 = "Please wait...";
                l02 = "Back";
                l03 = "Save";
                l04 = "Cancel";
                l05 = "Yes";
                l06 = "No";
                l07 = "Send";
                l08 = "Exit";
                l09 = "Menu";
                l10 = "Select";
                l11 = "Load Address";
                l12 = "New Address";
                l13 = "Delete Address";
                l14 = "Load/Save Address";
                l15 = "Load";
                l16 = "Delete All";
                l17 = "Delete";
                l18 = "Free Space";
                l19 = "Enter new E-Mail Address";
                l20 = "Warning!";
                l21 = "Not enough disk space available. Please delete some entries first!";
                l22 = "Load Pic";
                l23 = "Save Pic";
                l24 = "Delete Pic";
                l25 = "Load/Save Pictures";
                l26 = "Load/Save Picture";
                l27 = "Save current picture?";
                l28 = "Please shoot a picture first.";
                l29 = "Please create photo first.";
                l30 = "Send E-Mail";
                l31 = "Do you want to send a greeting e-mail with actual photo attached?";
                l32 = "(Please note: Sending an e-mail will cause traffic cost charged by your operator.)";
                l33 = "Upload Size";
                l34 = "From:";
                l35 = "To:";
                l36 = "Greeting-Message:";
                l37 = "Please enter your e-mail";
                l38 = "Status E-Mail:";
                l39 = "No valid e-mail address.";
                l40 = "Notification";
                l41 = "Your settings have been saved.";
                l42 = "E-Mail";
                l43 = "Addressbook";
                l44 = "Options";
                l45 = "Titelscreen";
                l46 = "Help";
                l47 = "About";
                l48 = "Language";
                l49 = "Status Upload:";
                l50 = "Here you can change your camera settings.";
                l51 = "Select resolution:";
                l52 = "Select image type:";
                l53 = "NOTE: This phone has not accepted some selected options you have choosen before.";
                l54 = "Shown settings are valid settings.";
                break;

            case 5:
                langPrefix = "gr_";
                l00 = "Camera";
                l01 = "Please wait...";
                l02 = "Back";
                l03 = "Save";
                l04 = "Cancel";
                l05 = "Yes";
                l06 = "No";
                l07 = "Send";
                l08 = "Exit";
                l09 = "Menu";
                l10 = "Select";
                l11 = "Load Address";
                l12 = "New Address";
                l13 = "Delete Address";
                l14 = "Load/Save Address";
                l15 = "Load";
                l16 = "Delete All";
                l17 = "Delete";
                l18 = "Free Space";
                l19 = "Enter new E-Mail Address";
                l20 = "Warning!";
                l21 = "Not enough disk space available. Please delete some entries first!";
                l22 = "Load Pic";
                l23 = "Save Pic";
                l24 = "Delete Pic";
                l25 = "Load/Save Pictures";
                l26 = "Load/Save Picture";
                l27 = "Save current picture?";
                l28 = "Please shoot a picture first.";
                l29 = "Please create photo first.";
                l30 = "Send E-Mail";
                l31 = "Do you want to send a greeting e-mail with actual photo attached?";
                l32 = "(Please note: Sending an e-mail will cause traffic cost charged by your operator.)";
                l33 = "Upload Size";
                l34 = "From:";
                l35 = "To:";
                l36 = "Greeting-Message:";
                l37 = "Please enter your e-mail";
                l38 = "Status E-Mail:";
                l39 = "No valid e-mail address.";
                l40 = "Notification";
                l41 = "Your settings have been saved.";
                l42 = "E-Mail";
                l43 = "Addressbook";
                l44 = "Options";
                l45 = "Titelscreen";
                l46 = "Help";
                l47 = "About";
                l48 = "Language";
                l49 = "Status Upload:";
                l50 = "Here you can change your camera settings.";
                l51 = "Select resolution:";
                l52 = "Select image type:";
                l53 = "NOTE: This phone has not accepted some selected options you have choosen before.";
                l54 = "Shown settings are valid settings.";
                break;
        }
        // Copied after the switch so TextLoader gets the prefix matching the texts just assigned;
        // for an index outside 0..5 it receives the unchanged earlier prefix.
        TextLoader.langPrefix = langPrefix;
        // Rebuilds the main menu so its labels are taken from the new l-fields.
        GameCanvas.mainMenu.setMenu();
        // Writes the current index to the record store, so a change made only through setLang is
        // saved too. Coming from commandAction, this repeats the write just made there with the
        // same value.
        GameCanvas.localeScreen.saveLang();
    }

    public LocaleScreen() {
        // Registers this object for command events on the shared GameCanvas only when soft keys
        // are off; with soft keys on, this constructor routes no commands here.
        if (!GameCanvas.useSoftKeys) {
            GameCanvas.instance.setCommandListener(this);
        }
    }

    /**
     * Handles the exit command and language selection, then clears the key flags for every
     * command, including ones neither branch handles.
     */
    public void commandAction(Command c, Displayable d) {
        // There is no return after closing, so execution continues to the checks below; the exit
        // command fails the select test and reaches resetScreenFlags.
        if (c == exitCommand) {
            ScreenSwitcher.close(4);
        }
        // List.SELECT_COMMAND arrives when an item of the IMPLICIT list is chosen directly;
        // selectCommand is the explicit command, and both take the same path.
        if (c == List.SELECT_COMMAND || c == selectCommand) {
            // The selected name, not the index, is matched against s00..s05. Choosing position 1
            // yields "German", which equals s01 and sets language 1.
            int i = langList.getSelectedIndex();
            String s = langList.getString(i);
            // Order within each branch: flags cleared, index set, index saved, texts applied, menu
            // shown. language must be set before saveLang so the new index is written, and setLang
            // must run before showMenu so the menu appears with rebuilt labels.
            if (s.equals(s00)) {
                resetScreenFlags();
                language = 0;
                saveLang();
                setLang();
                GameCanvas.mainMenu.showMenu();
            }
            // The branches are separate ifs, but the six names differ, so at most one matches a
            // given selection.
            if (s.equals(s01)) {
                resetScreenFlags();
                language = 1;
                saveLang();
                setLang();
                GameCanvas.mainMenu.showMenu();
            }
            if (s.equals(s02)) {
                resetScreenFlags();
                language = 2;
                saveLang();
                setLang();
                GameCanvas.mainMenu.showMenu();
            }
            if (s.equals(s03)) {
                resetScreenFlags();
                language = 3;
                saveLang();
                setLang();
                GameCanvas.mainMenu.showMenu();
            }
            if (s.equals(s04)) {
                resetScreenFlags();
                language = 4;
                saveLang();
                setLang();
                GameCanvas.mainMenu.showMenu();
            }
            // Adding a language takes a name field, its place in langNames, a case in setLang and
            // a branch like this one with the matching index.
            if (s.equals(s05)) {
                resetScreenFlags();
                language = 5;
                saveLang();
                setLang();
                GameCanvas.mainMenu.showMenu();
            }
        }
        // Runs for every command, so after a language change the flags are cleared a second time.
        resetScreenFlags();
    }

    /** Builds the list of languages with its commands. */
    public void buildLangList() {
        // IMPLICIT makes picking an item fire List.SELECT_COMMAND right away; the null image array
        // gives text-only entries. The title stays in English whatever language is active.
        langList = new List("Choose Language", List.IMPLICIT, langNames, null);
        langList.addCommand(selectCommand);
        // Exit sits beside Select so the user can leave from this list.
        langList.addCommand(exitCommand);
    }

    /** Stores the chosen language in the record store. */
    public static void saveLang() {
        // Any failure in opening, encoding or writing lands in the catch and skips saved = true.
        try {
            rs = RecordStore.openRecordStore(storename, true); // create the RecordStore
            // The byte form of the index comes from ScreenUtil.encodeLanguage, so whatever reads
            // the record must decode it the same way.
            byte[] buffer = ScreenUtil.encodeLanguage(language);
            // The first save into a new store adds record 1; later ones replace its contents with
            // setRecord instead of appending, so the store keeps a single language record.
            if (rs.getNumRecords() == 0) rs.addRecord(buffer, 0, buffer.length);
            else rs.setRecord(1, buffer, 0, buffer.length);
            // Closed after each write so the store is not left open between saves.
            rs.closeRecordStore();
            saved = true;
        } catch (Exception e) {
            System.out.println("RMSError: " + e.toString());
            // Closing is tried in its own catch, so a store that is null or already closed does
            // not throw a second error out of saveLang.
            try { rs.closeRecordStore(); } catch (Exception closeError) { }
        }
    }

    /**
     * Resets all key states on a screen change.
     */
    public void resetScreenFlags() {
        // Five flags are cleared: the fire request and the four held directions. A further key
        // flag in GameCanvas would need its own line here to be reset on screen changes.
        GameCanvas.fireRequested = false;
        GameCanvas.keyLeftHeld = false;
        GameCanvas.keyRightHeld = false;
        GameCanvas.keyDownHeld = false;
        GameCanvas.keyUpHeld = false;
    }
}
