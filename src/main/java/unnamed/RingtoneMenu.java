/*
 * Lets the user load, save and delete ringtones kept in RmsStore under names made of "RT " and a
 * timestamp. showMenu offers the three actions, and commandAction dispatches on the identity of
 * the command and, for list selections, on the chosen entry text together with the mode set by the
 * last shown load, save or delete screen. Loading puts the stored bytes into
 * MelodyPlayer.midiBytes, sets skipBuild, refreshes the player and returns to the Ringtone-Mode
 * menu. Saving writes the current bytes only when they are smaller than the free store space.
 */
package unnamed;

import java.util.Calendar;

import ui.ScreenSwitcher;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

public final class RingtoneMenu implements CommandListener {
	
	public static Form form;
	public static List list;
	/**
	 * All five commands share type BACK and are told apart only by identity in commandAction:
	 * backCommand returns to this menu, mainBackCommand to the Ringtone-Mode menu.
	 */
	public static final Command
	backCommand = new Command("Back", Command.BACK, 0),
	mainBackCommand = new Command("Back", Command.BACK, 0),
	yesCommand = new Command("Yes", Command.BACK, 0),
	cancelCommand = new Command("Cancel", Command.BACK, 0),
	deleteAllCommand = new Command("Delete All", Command.BACK, 0);
	/**
	 * mode is set by showLoadList, showSaveForm and showDeleteList and is not reset by showMenu.
	 */
	public static byte
	mode = -1,
	MODE_LOAD = 1,
	MODE_SAVE = 2,
	MODE_DELETE = 3;
	/**
	 * Names shown in the current load or delete list, matched against the selected entry text.
	 */
	public static String[] savedNames = null;
		
	public void showMenu() {
		String[] entries = {
			"Load",
			"Save",
			"Delete"
		};
		list = new List("Load/Save", List.IMPLICIT, entries, null);
		list.addCommand(mainBackCommand);
		list.setCommandListener(this);
		ScreenSwitcher.show(GameCanvas.display, list);
	} // ende list-entry-methode
	
	public void commandAction(Command c, Displayable s) {
		if(c == backCommand ) {
			showMenu();
		}
		if(c == mainBackCommand ) {
			GameCanvas.ringtoneModeMenu.showMenu();
		}
		if(c == yesCommand ) {
			// yesCommand appears only when midiBytes is not null, so its length can be read here;
			// a size equal to or above the free space shows the warning.
			if (MelodyPlayer.midiBytes.length >= RmsStore.freeSpace())
			{ showLowSpaceWarning(); }
			else
			{ RmsStore.write("RT "+timestamp(), MelodyPlayer.midiBytes );
			 showMenu(); }
		}
		if(c == cancelCommand ) {
			showMenu();
		}
		// Main-menu entries are matched by their text first; the mode checks below then treat the
		// same text as a saved name.
		if(c == List.SELECT_COMMAND) {
			int selected = list.getSelectedIndex();
			String listEntryText = list.getString(selected);
			if(listEntryText.equals("Load")) {
				showLoadList();
			}
			if(listEntryText.equals("Save")) {
				showSaveForm();
			}
			if(listEntryText.equals("Delete")) {
				showDeleteList();
			}
			if((mode == MODE_LOAD)&&(savedNames != null)) {
				for(int i=0; i<savedNames.length; i++) {
					// RmsStore.emptyMarker is never loaded.
					if((listEntryText.equals(savedNames[i]))
						  && (!listEntryText.equals(RmsStore.emptyMarker)) ) {
						// skipBuild is set before refreshPlayer so that the loaded bytes are
						// played rather than built anew.
						MelodyPlayer.midiBytes = RmsStore.read(savedNames[i]);
						MelodyPlayer.skipBuild = true;
						new MelodyPlayer().refreshPlayer(true, true);
						GameCanvas.ringtoneModeMenu.showMenu();
					} // ende if
				} // ende for-schleife
			}
			if((mode == MODE_DELETE)&&(savedNames != null)) {
				for(int i=0; i<savedNames.length; i++) {
					if(listEntryText.equals(savedNames[i])) {
						RmsStore.delete(savedNames[i]);
						showDeleteList();
					} // ende if
				} // ende for-schleife
			}
		} // ende selected?
		// Clears the whole store and then shows the delete list again.
		if(c == deleteAllCommand) {
			RmsStore.clearAll();
			showDeleteList();
		}
	} // ende c-action-parameter
    
	public void showLoadList() {
		mode = MODE_LOAD;
		savedNames = RmsStore.listKeys("RT");
		list = new List("Load", List.IMPLICIT, savedNames, null);
		list.addCommand(backCommand);
		list.setCommandListener(this);
		ScreenSwitcher.show(GameCanvas.display, list);
	}

	public void showDeleteList() {
		mode = MODE_DELETE;
		savedNames = RmsStore.listKeys("RT");
		list = new List("Delete", List.IMPLICIT, savedNames, null);
		list.addCommand(backCommand);
		// Delete All is offered only when the first listed name is not RmsStore.emptyMarker.
		if (!savedNames[0].equals(RmsStore.emptyMarker))
		{list.addCommand(deleteAllCommand);}
		list.setCommandListener(this);
		ScreenSwitcher.show(GameCanvas.display, list);
		
	}
	
	public void showSaveForm() {
		mode = MODE_SAVE;
		form = new Form("Save");
		String extraText = "Free Space: "+RmsStore.freeSpace()+" Bytes";
		form.append(extraText+"\n\n");
		if(MelodyPlayer.midiBytes != null) {
			form.append("Save current ringtone?");
			form.addCommand(yesCommand);
			form.addCommand(cancelCommand);
		} else {
			form.append("Please create ringtone first.");
			form.addCommand(mainBackCommand);
		}
		form.setCommandListener(this);
		ScreenSwitcher.show(GameCanvas.display, form);
	}
	
	public void showLowSpaceWarning() {
		form = new Form("Warning!");
		form.append("Not enough disk space available. Please delete some entrys first!");
		form.addCommand(backCommand);
		form.setCommandListener(this);
		ScreenSwitcher.show(GameCanvas.display, form);
	}    
	
	/**
	 * Fields are not zero-padded and the month is raised by one because Calendar.MONTH counts from
	 * zero, so 09:05:07 becomes "9:5:7".
	 */
	public static String timestamp() {
	    Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		return(
			""+cal.get(Calendar.DAY_OF_MONTH)
			+"."+(cal.get(Calendar.MONTH)+1)
			+"."+cal.get(Calendar.YEAR)
			+", "+hour
			+":"+cal.get(Calendar.MINUTE)
			+":"+cal.get(Calendar.SECOND)
			);
	}

}
// ende menu-klasse
