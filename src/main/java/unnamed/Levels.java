/*
 * Runs the ringtone-mode menu, its edit form and its help screen, and routes every command from
 * them through commandAction. buildMenu must run before showMenu, which relabels the playback
 * entry from MelodyPlayer.idle and then shows the list. List selections are dispatched by
 * comparing the selected label text, so the labels and the compared strings must stay identical.
 * The edit form is built once on first use and refilled from the stored values and MelodyPlayer
 * and ScreenRenderer flags each time it is shown. Apply writes the form back to those same static
 * fields and switches to the ringtone canvas.
 */
package unnamed;

import ui.ScreenSwitcher;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class Levels implements CommandListener {

	public static Form helpForm;

	public static Form editForm;

	public static List menuList;

	/**
	 * All four commands share type BACK and priority 0, and commandAction tells them apart only by
	 * object identity, so these shared instances must be the ones added to the screens.
	 */
	public static final Command backCommand = new Command("Back",Command.BACK, 0);
	public static final Command mainCommand = new Command("Main",Command.BACK, 0);
	public static final Command applyCommand = new Command("Apply",Command.BACK, 0);
	public static final Command cancelCommand = new Command("Cancel",Command.BACK, 0);

	public static boolean firstVisit = true;
	/**
	 * Index of the playback entry last toggled between Start and Stop; it is set whenever playback
	 * is started or stopped from the list.
	 */
	public static int selectedItem = -1;

	// Edit parameters
	public static Gauge volumeGauge;
	public static Gauge tempoGauge;
	public static Gauge polyGauge;
	/**
	 * Last applied gauge positions; the defaults equal the values the gauges are built with (10, 5
	 * and 3), and syncEditForm copies these back into the gauges.
	 */
	public static int volumeValue = 10;
	public static int tempoValue = 5;
	public static int polyValue = 3;
	public static ChoiceGroup algorithmGroup;
	public static ChoiceGroup displayGroup;
	public static ChoiceGroup automationGroup;

	/**
	 * Cleared by showEditForm the first time it builds the form, so the form and its controls are
	 * created once and then reused.
	 */
	public static boolean needsBuild = true;

	/**
	 * Index 4 must stay the playback entry, since showMenu rewrites that position with Start or
	 * Stop Playback.
	 */
	public void buildMenu() {
		String[] labels = { "Start Ringtone-Mode", "Edit", "Load/Save", "Send Ringtone", "Start Playback", "Help", "Main-Menu" };
		Image[] icons = {null, null, null, null, null, null, null};
		menuList = new List("Ringtone-Mode", Choice.IMPLICIT, labels, icons);
		menuList.addCommand(mainCommand);
	}

	/**
	 * Must follow buildMenu, which creates menuList; deriving the playback label from
	 * MelodyPlayer.idle on every show keeps it matching the player even if playback changed while
	 * the list was hidden.
	 */
	public void showMenu(){ //Set play/stop option label
		menuList.set(0, "Start Ringtone-Mode", null);
		if(MelodyPlayer.idle) {
			menuList.set(4, "Start Playback", null);
		}else{
			 menuList.set(4, "Stop Playback", null);
		}
		menuList.setSelectedIndex(0, true);
		menuList.set(0, "Start Ringtone-Mode", null);

		menuList.setCommandListener(this);
		ScreenSwitcher.show(GameCanvas.display, menuList);
	}

	/**
	 * Each test compares the command by identity, so one call runs at most one command branch; for
	 * list selections the action is chosen by the selected item's current text.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			showMenu();
		}

		// Unlike Back and Cancel, leaving for the main menu also stops MelodyPlayer.
		if (c == mainCommand) {
			MelodyPlayer.stopPlayer();
			GameCanvas.mainMenu.showMenu();
		}

		// Cancel discards the form: stored values and player settings stay as they were, and the
		// next showEditForm resyncs every control from them.
		if (c == cancelCommand) {
			showMenu();
		}

		if (c == applyCommand) { // Apply
			volumeValue = volumeGauge.getValue(); //Store volume
			tempoValue = tempoGauge.getValue(); //Store tempo
			polyValue = polyGauge.getValue(); //Store polyophony

			// algorithmGroup is EXCLUSIVE, so one of these four tests matches; index order 0 to 3
			// maps to mode6, mode1, mode7, mode8 and must stay in step with the reverse mapping in
			// syncEditForm.
			if(algorithmGroup.isSelected(0)) { //Store algorithm
				MelodyPlayer.mode = MelodyPlayer.mode6;
			}
			if(algorithmGroup.isSelected(1)) { //Store algorithm
				MelodyPlayer.mode = MelodyPlayer.mode1;
			}
			if(algorithmGroup.isSelected(2)) { //Store algorithm
				MelodyPlayer.mode = MelodyPlayer.mode7;
			}
			if(algorithmGroup.isSelected(3)) { //Store algorithm
				MelodyPlayer.mode = MelodyPlayer.mode8;
			}	

			// Index 0 is the only Display entry; syncEditForm reads imageHidden back into it with
			// the same meaning of ticked.
			if(displayGroup.isSelected(0)) { //Store display
				ScreenRenderer.imageHidden = true;
			}else{
				ScreenRenderer.imageHidden = false;
			}	

			// automationGroup is MULTIPLE, so each flag is read on its own; indices 0 to 3 are
			// volume, tempo, polyphony and algorithm in the order buildEditForm appends them.
			if(automationGroup.isSelected(0)) { //Store volume auto
				MelodyPlayer.volumeEnabled = true;
			}else{
				MelodyPlayer.volumeEnabled = false;
			}	

			if(automationGroup.isSelected(1)) { //Store tempo auto
				MelodyPlayer.tempoEnabled = true;
			}else{
				MelodyPlayer.tempoEnabled = false;
			}	

			if(automationGroup.isSelected(2)) { //Store poly auto
				MelodyPlayer.polyEnabled = true;
			}else{
				MelodyPlayer.polyEnabled = false;
			}	

			if(automationGroup.isSelected(3)) { //Store algorithm auto
				MelodyPlayer.modeEnabled = true;
			}else{
				MelodyPlayer.modeEnabled = false;
			}

			// Same hand-off as Start Ringtone-Mode minus the scroll reset: switch the canvas to
			// the ringtone screen, raise fireRequested, and attach menuCommand only when
			// useSoftKeys is false.
			GameCanvas.currentScreen = GameCanvas.screenRingtone;
			GameCanvas.fireRequested = true;
			
			if(!GameCanvas.useSoftKeys) {
				GameCanvas.instance.addCommand(GameCanvas.menuCommand);
			}
			
			ScreenSwitcher.show(GameCanvas.display, GameCanvas.instance);
		}

		if (c == List.SELECT_COMMAND) {
			// The label text, not the index, picks the action, so an item behaves according to
			// whatever showMenu or the playback toggle last wrote into it.
			int selectedIndex = menuList.getSelectedIndex();
			String selectedItemString = menuList.getString(selectedIndex);
			
			if (selectedItemString.equals("Main-Menu")) {
				MelodyPlayer.stopPlayer();
				GameCanvas.mainMenu.showMenu();
			}

			if (selectedItemString.equals("Start Ringtone-Mode")) {
				if(ScreenRenderer.clipEnabled){ //Reset scroll if ClipMode enabled
					ScreenRenderer.scrollOffsetA = ScreenRenderer.topMargin;
				}
				GameCanvas.currentScreen = GameCanvas.screenRingtone;
				GameCanvas.fireRequested = true;
				if(!GameCanvas.useSoftKeys) {
					GameCanvas.instance.addCommand(GameCanvas.menuCommand);
				}
				ScreenSwitcher.show(GameCanvas.display, GameCanvas.instance);
			}

			if (selectedItemString.equals("Load/Save")) {
				GameCanvas.ringtoneMenu.showMenu(); //Show load/save dialog menu
			}

			if (selectedItemString.equals("Edit")) {
				showEditForm();
			}

			if (selectedItemString.equals("Send Ringtone")) {
				GameCanvas.sendMailForm.showSendForm(); //Send file dialog
			}

			// The label was captured before it is rewritten, so changing it to Stop Playback here
			// does not also run the Stop branch below in this call; the next selection of this
			// item stops playback instead.
			if (selectedItemString.equals("Start Playback")) {
				MelodyPlayer.skipBuild = true;
				new MelodyPlayer().refreshPlayer(true, true);
				selectedItem = selectedIndex;
				menuList.set(selectedIndex, "Stop Playback", null);
			}		

			if (selectedItemString.equals("Stop Playback")) {
				MelodyPlayer.stopPlayer();
				selectedItem = selectedIndex;
				menuList.set(selectedIndex, "Start Playback", null);
			}

			if (selectedItemString.equals("Help")) {
				showHelp();
			}
		}
	
	}

	/**
	 * Builds a new Form on each call from TextLoader.text after loading the language-prefixed
	 * midi.txt; concatenating with an empty string turns that value into a String, and a null
	 * would show as the text null.
	 */
	public void showHelp() {
		helpForm = new Form("Help");
		new TextLoader().loadText(TextLoader.langPrefix+"midi.txt");
		helpForm.append(TextLoader.text+"");
		helpForm.addCommand(backCommand);
		helpForm.setCommandListener(this);
		ScreenSwitcher.show(GameCanvas.display, helpForm);
	}
	
	/**
	 * Gauge ranges are 0 to 10 for volume and tempo and 0 to 4 for polyphony, with initial values
	 * equal to the static defaults; the order of appends fixes the indices commandAction and
	 * syncEditForm rely on.
	 */
	public void buildEditForm(){	
		editForm = new Form("Edit Paramters:");

		// Tick boxes
		automationGroup = new ChoiceGroup("Automation:", ChoiceGroup.MULTIPLE);
		automationGroup.append("Automate Vol", null);
		automationGroup.append("Automate Tempo", null);
		automationGroup.append("Automate Poly", null);
		automationGroup.append("Automate Algorithm", null);
		editForm.append(automationGroup);
	
		volumeGauge = new Gauge("Volume: ", true, 10, 10);
		tempoGauge = new Gauge("Tempo: ", true, 10, 5);
		polyGauge = new Gauge("Polyphony: ", true, 4, 3);	
		editForm.append(volumeGauge);
		editForm.append(tempoGauge);
		editForm.append(polyGauge);

		algorithmGroup = new ChoiceGroup("Please select Algorithm:", ChoiceGroup.EXCLUSIVE);
		algorithmGroup.append("Accurate", null);
		algorithmGroup.append("Random", null);
		algorithmGroup.append("Melodic", null);
		algorithmGroup.append("Color/RGB", null);
		editForm.append(algorithmGroup);

		displayGroup = new ChoiceGroup("Display:", ChoiceGroup.MULTIPLE);
		displayGroup.append("Show Pixel", null);
		editForm.append(displayGroup);

		editForm.addCommand(applyCommand);
		editForm.addCommand(cancelCommand);
		editForm.setCommandListener(this);
	
	}

	/**
	 * Because syncEditForm runs on every show, the form opens with the current settings rather
	 * than whatever was left in it after a Cancel.
	 */
	public void showEditForm() {
		if(needsBuild) { //Build and populate edit form
			needsBuild = false;
			buildEditForm();
		}
		syncEditForm(); //Sync up fields for current settings
		ScreenSwitcher.show(GameCanvas.display, editForm);
	}
	//Sync up fields for current settings
	public void syncEditForm(){ // Update edit menu to match current settings
		// Only algorithmGroup is tested, which is enough because buildEditForm creates every
		// control in the same call; before that, syncing is skipped.
		if(algorithmGroup != null) {
			if(ScreenRenderer.imageHidden) {
				displayGroup.setSelectedIndex(0, true);
			}else{
				displayGroup.setSelectedIndex(0, false);
			}

			if(MelodyPlayer.volumeEnabled) {
				automationGroup.setSelectedIndex(0, true);
			}else{
				automationGroup.setSelectedIndex(0, false);
			}
			if(MelodyPlayer.tempoEnabled) {
				automationGroup.setSelectedIndex(1, true);
			}else{
				automationGroup.setSelectedIndex(1, false);
			}
			if(MelodyPlayer.polyEnabled) {
				automationGroup.setSelectedIndex(2, true);
			}else{
				automationGroup.setSelectedIndex(2, false);
			}
			if(MelodyPlayer.modeEnabled) {
				automationGroup.setSelectedIndex(3, true);
			}else{
				automationGroup.setSelectedIndex(3, false);
			}

			// In an EXCLUSIVE ChoiceGroup, selecting one index deselects the others and setting an
			// index false is ignored, so if mode is none of the four the previous selection stays.
			if(MelodyPlayer.mode == MelodyPlayer.mode6) { //Restore algorithm
				algorithmGroup.setSelectedIndex(0, true);
			}else{
				algorithmGroup.setSelectedIndex(0, false);
			}
			if(MelodyPlayer.mode == MelodyPlayer.mode1) { //Restore algorithm
				algorithmGroup.setSelectedIndex(1, true);
			}else{
				algorithmGroup.setSelectedIndex(1, false);
			}
			if(MelodyPlayer.mode == MelodyPlayer.mode7) { //Restore algorithm
				algorithmGroup.setSelectedIndex(2, true);
			}else{
				algorithmGroup.setSelectedIndex(2, false);
			}			
			if(MelodyPlayer.mode == MelodyPlayer.mode8) { //Restore algorithm
				algorithmGroup.setSelectedIndex(3, true);
			}else{
				algorithmGroup.setSelectedIndex(3, false);
			}
			

			// Gauges are written from the stored values, discarding any slider moves that were
			// never applied.
			volumeGauge.setValue(volumeValue);
			tempoGauge.setValue(tempoValue);
			polyGauge.setValue(polyValue);
		}
	}

}
