package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import ui.ScreenSwitcher;

/**
 * Builds the color-mode list, help and edit screens, and starts the color mode on the shared
 * canvas.
 */
public final class ColorModeMenu implements CommandListener {

	// help screen
	public static Form helpForm;

	// edit-form
	public static Form editForm;

	// mode selection list
	public static List modeList;

	// generic back-command
	public static final Command backCommand = new Command("Back", Command.BACK,
			0);

	// jump-back to main-menu:
	public static final Command mainCommand = new Command("Main",
			Command.BACK, 0);

	// apply changes
	public static final Command applyCommand = new Command("Apply",
			Command.BACK, 0);

	// cancel method
	public static final Command cancelCommand = new Command("Cancel",
			Command.BACK, 0);

	public static int selectedModeIndex = -1;

	public static boolean restoreSelection = false;

	public static Gauge volumeGauge;

	public static Gauge redGauge;

	public static Gauge greenGauge;

	public static Gauge blueGauge;

	// default value for gauge:
	public static int volumeLevel = 10;

	// default value for gauge:
	public static int redValue = 103;

	// default value for gauge:
	public static int greenValue = 103;

	// default value for gauge:
	public static int blueValue = 103;

	public static ChoiceGroup soundGroup;

	// ----------------------------------------------
	// stores first-show method info
	// if true it creates the edit form
	// ----------------------------------------------
	public static boolean firstEdit = true;

	// ----------------------------------------------
	// mode selection menu
	// ----------------------------------------------
	public void showModeList() {
		String[] choices = new String[] { "Start Color-Mode", "Edit", "Help",
				"Main-Menu" };
		Image[] icons = { null, null, null, null };
		// The list is rebuilt on every call, so the selection is lost unless restoreSelection is
		// set.
		modeList = new List("Color-Mode", List.IMPLICIT, choices, icons);
		modeList.addCommand(mainCommand);
		modeList.setCommandListener(this);
		if (restoreSelection) {
			// restoreSelection is used once. selectedModeIndex must be a valid list index before
			// the flag is set, because -1 is not a valid index.
			modeList.setSelectedIndex(selectedModeIndex, true);
			restoreSelection = false;
		}
		// switch and show:
		ScreenSwitcher.show(GameCanvas.display, modeList);
	}// showModeList

	// ----------------------------------------------
	// menu and form selection evaluator method
	// ----------------------------------------------
	public void commandAction(Command comm, Displayable screen) {
		if (comm == backCommand) {
			showModeList();
		}
		if (comm == mainCommand) {
			GameCanvas.mainMenu.showMenu();
		}
		if (comm == cancelCommand) {
			showModeList();
		}
		if (comm == applyCommand) {
			// The gauges exist only after createEditForm has run. Apply is only added to that
			// form.
			volumeLevel = volumeGauge.getValue();
			redValue = redGauge.getValue();
			greenValue = greenGauge.getValue();
			blueValue = blueGauge.getValue();
			// music settings:
			applySettings();
			// load sound mode:
			if (soundGroup.isSelected(0)) {
				ScreenRenderer.playMode = ScreenRenderer.MODE_SINGLE;
			}
			if (soundGroup.isSelected(1)) {
				ScreenRenderer.playMode = ScreenRenderer.MODE_TRIPLE;
			}
			if (soundGroup.isSelected(2)) {
				ScreenRenderer.playMode = ScreenRenderer.MODE_SEQUENCE;
			}
			// start:
			GameCanvas.currentScreen = GameCanvas.screenColorMode;
			GameCanvas.fireRequested = true;
			if (!GameCanvas.useSoftKeys) {
				// Without soft keys, the canvas needs the Menu command to leave the mode.
				GameCanvas.instance.addCommand(GameCanvas.menuCommand);
			}
			ScreenSwitcher.show(GameCanvas.display, GameCanvas.instance);
		}
		if (comm == List.SELECT_COMMAND) {
			int selected = modeList.getSelectedIndex();
			String label = modeList.getString(selected);
			// The choice is matched by label, so these strings must stay identical to the choices
			// array.
			if (label.equals("Main-Menu")) {
				GameCanvas.mainMenu.showMenu();
			}
			if (label.equals("Edit")) {
				// show the edit form
				showEditForm();
			}
			if (label.equals("Start Color-Mode")) {
				if (ScreenRenderer.clipEnabled) {
					// On small screens the color view starts again from the top margin on every
					// start.
					ScreenRenderer.scrollOffsetC = ScreenRenderer.topMargin;
				}
				// start:
				GameCanvas.currentScreen = GameCanvas.screenColorMode;
				GameCanvas.fireRequested = true;
				if (!GameCanvas.useSoftKeys) {
					GameCanvas.instance
							.addCommand(GameCanvas.menuCommand);
				}
				ScreenSwitcher.show(GameCanvas.display, GameCanvas.instance);
			}
			if (label.equals("Help")) {
				showHelp();
			} // if
		} // if
	}// commandAction

	// ----------------------------------------------
	// shows a help screen
	// ----------------------------------------------
	public void showHelp() {
		helpForm = new Form("Help");
		// load help text:
		TextLoader fileLoader = new TextLoader();
		fileLoader.loadText(TextLoader.langPrefix + "color.txt");
		// add text to screen:
		helpForm.append("" + fileLoader.text);
		// transit to screen:
		helpForm.addCommand(backCommand);
		helpForm.setCommandListener(this);
		ScreenSwitcher.show(GameCanvas.display, helpForm);
	} // showHelp

	// ----------------------------------------------
	// creates the settings-editor
	// ----------------------------------------------
	public void createEditForm() {
		editForm = new Form("Edit Paramters:");
		// create gauges:
		volumeGauge = new Gauge("Volume: ", true, 10, 10);
		// The instrument gauges start from the current Sequencer defaults, each within 0..127.
		redGauge = new Gauge("Instrument Red-Value: ", true, 127,
				Sequencer.redInstrument);
		greenGauge = new Gauge("Instrument Green-Value: ", true, 127,
				Sequencer.greenInstrument);
		blueGauge = new Gauge("Instrument Blue-Value: ", true, 127,
				Sequencer.blueInstrument);
		// add gauges:
		editForm.append(volumeGauge);
		editForm.append(redGauge);
		editForm.append(greenGauge);
		editForm.append(blueGauge);
		// sound radio options:
		soundGroup = new ChoiceGroup("Please select Sound:",
				ChoiceGroup.EXCLUSIVE);
		soundGroup.append("Single", null);
		soundGroup.append("Triple", null);
		soundGroup.append("Sequence", null);
		// set selector according to application mode:
		if (ScreenRenderer.playMode == ScreenRenderer.MODE_SINGLE)
			soundGroup.setSelectedIndex(0, true);
		if (ScreenRenderer.playMode == ScreenRenderer.MODE_TRIPLE)
			soundGroup.setSelectedIndex(1, true);
		if (ScreenRenderer.playMode == ScreenRenderer.MODE_SEQUENCE)
			soundGroup.setSelectedIndex(2, true);
		// add elements:
		editForm.append(soundGroup);
		editForm.addCommand(applyCommand);
		editForm.addCommand(cancelCommand);
		editForm.setCommandListener(this);
	} // createEditForm

	// ----------------------------------------------
	// handler for shownEditForm-method
	// ----------------------------------------------
	public void showEditForm() {
		// create first instance:
		if (firstEdit) {
			firstEdit = false;
			// The form is built only once, so the gauges keep their positions across visits,
			// including after Cancel.
			createEditForm();
		}
		// switch to screen:
		ScreenSwitcher.show(GameCanvas.display, editForm);
	} // showEditForm

	// ----------------------------------------------
	// re-configure the sequencer mixer model
	// according to input gauge changes
	// values:
	// 0=quiet, 10=loud
	// ----------------------------------------------
	private void applySettings() {
		// volume control:
		// maps 0-10 to 0-127
		if (volumeLevel == 10)
			Sequencer.velocity = 127;
		// Level 10 maps to 127, level 9 to 100, and the rest to level * 10. A value outside 0..10
		// leaves velocity unchanged.
		if (volumeLevel == 9)
			Sequencer.velocity = 100;
		if (volumeLevel == 8)
			Sequencer.velocity = 80;
		if (volumeLevel == 7)
			Sequencer.velocity = 70;
		if (volumeLevel == 6)
			Sequencer.velocity = 60;
		if (volumeLevel == 5)
			Sequencer.velocity = 50;
		if (volumeLevel == 4)
			Sequencer.velocity = 40;
		if (volumeLevel == 3)
			Sequencer.velocity = 30;
		if (volumeLevel == 2)
			Sequencer.velocity = 20;
		if (volumeLevel == 1)
			Sequencer.velocity = 10;
		if (volumeLevel == 0)
			Sequencer.velocity = 0;
		// redValue is 0-->127
		Sequencer.redInstrument = redValue;
		// greenValue is 0-->127
		Sequencer.greenInstrument = greenValue;
		// blueValue is 0-->127
		Sequencer.blueInstrument = blueValue;
	} // applySettings
} // ColorModeMenu
