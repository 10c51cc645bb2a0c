/*
 * Drives the scan-mode menu, its volume and tempo edit form and its help screen, dispatching
 * everything through commandAction. The edit form is built once in the constructor and reused,
 * while the menu list is rebuilt on every showMenu so its display entry reflects
 * ScreenRenderer.blackAndWhite. Apply converts the gauge positions into Sequencer.baseLevel and
 * Sequencer.speed, rewinds the sequencer and scroll position, and hands the display to the scan
 * canvas.
 */
package unnamed;

import ui.ScreenSwitcher;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class ScanMenu implements CommandListener {

	public static Form helpForm;

	public static Form editForm;

	public static List menuList;

	public static final Command backCommand = new Command("Back",Command.BACK, 0);
	public static final Command mainCommand = new Command("Main",Command.BACK, 0);
	public static final Command applyCommand = new Command("Apply",Command.BACK, 0);
	public static final Command cancelCommand = new Command("Cancel",Command.BACK, 0);

	/**
	 * savedIndex and restoreSelection carry the cursor across a menu rebuild: set when the display
	 * entry is toggled and consumed once by the next showMenu.
	 */
	public static int savedIndex = -1;
	public static boolean restoreSelection = false;
	public static String bwLabel = "Display: B/W";
	public static String colorLabel = "Display: Color";
	public static String displayLabel = "";

	public static Gauge volumeGauge;
	public static Gauge tempoGauge;
	/**
	 * Last applied gauge positions, both on a 0 to 10 scale; buildEditForm seeds the gauges from
	 * them.
	 */
	public static int volumeValue = 10;
	public static int tempoValue = 10;

	/**
	 * Building here guarantees editForm and both gauges exist before showEditForm or Apply can use
	 * them.
	 */
	public ScanMenu() {
		buildEditForm();
	}

	public void showMenu() {
		
		if(ScreenRenderer.blackAndWhite) {
			displayLabel = bwLabel;
		}else{
			displayLabel = colorLabel;
		}

		// The display entry names the current mode, and selecting it switches to the other one.
		String[] labels = {"Start Scan-Mode", "Edit", displayLabel, "Help", "Main-Menu" };
		Image[] icons = {null, null, null, null, null};
		menuList = new List("Scan-Mode", Choice.IMPLICIT, labels, icons);
		menuList.addCommand(mainCommand);
		menuList.setCommandListener(this);

		if(restoreSelection) { //Restore position of changed selection
			menuList.setSelectedIndex(savedIndex, true);
			restoreSelection = false;
		}

		ScreenSwitcher.show(GameCanvas.display, menuList);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			showMenu();
		}
		if (c == mainCommand) {
			GameCanvas.mainMenu.showMenu();
		}

		// Cancel leaves volumeValue, tempoValue and the Sequencer untouched, but the gauges keep
		// any moves, since showEditForm redisplays the same form without resetting them.
		if (c == cancelCommand) {
			showMenu();
		}

		if (c == applyCommand) {
			volumeValue = volumeGauge.getValue(); //store volume
			tempoValue = tempoGauge.getValue(); //store tempo

			// Gauge values are stored first because applySettings reads the static fields, not the
			// gauges.
			applySettings();

			GameCanvas.currentScreen = GameCanvas.screenScan;
			GameCanvas.fireRequested = true;
			resetSequencer();
			
			if(!GameCanvas.useSoftKeys) {
				GameCanvas.instance.addCommand(GameCanvas.menuCommand);
			}
			
			ScreenSwitcher.show(GameCanvas.display, GameCanvas.instance);
		}

		if (c == List.SELECT_COMMAND) {
			int selectedIndex = menuList.getSelectedIndex();
			String label = menuList.getString(selectedIndex);

			if (label.equals("Main-Menu")) {
				GameCanvas.mainMenu.showMenu();
			}
			if (label.equals("Edit")) {
				showEditForm();
			}
			// Selecting the B/W entry switches to color and the Color entry to B/W; showMenu then
			// recomputes displayLabel from blackAndWhite and puts the cursor back on this entry.
			if (label.equals(bwLabel)) {
				ScreenRenderer.blackAndWhite = false; //Use color graphics
				displayLabel = colorLabel;
				resetSequencer();
				savedIndex = selectedIndex;
				restoreSelection = true;
				showMenu();
			}
			if (label.equals(colorLabel)) {
				ScreenRenderer.blackAndWhite = true; //Use black/white graphics
				displayLabel = bwLabel;
				resetSequencer();
				savedIndex = selectedIndex;
				restoreSelection = true;
				showMenu();
			}

			// Unlike Apply, starting scan mode does not call resetSequencer, so the Sequencer
			// counters stay as they are; only the clip-mode scroll offset is reset.
			if (label.equals("Start Scan-Mode")) {
				if(ScreenRenderer.clipEnabled){ //Reset scroll if ClipMode enabled
					ScreenRenderer.scrollOffsetB = ScreenRenderer.topMargin;
				}
				GameCanvas.fireRequested = true;
				GameCanvas.currentScreen = GameCanvas.screenScan;
				if(!GameCanvas.useSoftKeys) {
					GameCanvas.instance.addCommand(GameCanvas.menuCommand);
				}
				ScreenSwitcher.show(GameCanvas.display, GameCanvas.instance);
			}

			if (label.equals("Help")) {
				showHelp();
			}
		}
	}

	/**
	 * Static so both the display toggle and Apply can call it; it rewinds the note and tick
	 * counters and returns the view to the origin.
	 */
	public static void resetSequencer(){ //Reset scroll and line position
		Sequencer.tapped = true;
		Sequencer.noteIndex = 0;
		Sequencer.tickCount = 0;
		ScreenRenderer.scrollX = 0;
		ScreenRenderer.scrollY = 0;
	}

	public void showHelp() {
		helpForm = new Form("Help");
		new TextLoader().loadText(TextLoader.langPrefix+"scan.txt");
		helpForm.append(TextLoader.text+"");
		helpForm.addCommand(backCommand);
		helpForm.setCommandListener(this);
		ScreenSwitcher.show(GameCanvas.display, helpForm);
	}


	public void buildEditForm(){
	
		editForm = new Form("Edit Paramters:");

		volumeGauge = new Gauge("Volume: ", true, 10, volumeValue);
		tempoGauge = new Gauge("Tempo: ", true, 10, tempoValue);
		editForm.append(volumeGauge);
		editForm.append(tempoGauge);
		editForm.addCommand(applyCommand);
		editForm.addCommand(cancelCommand);
		editForm.setCommandListener(this);
	}
	public void showEditForm() {
		ScreenSwitcher.show(GameCanvas.display, editForm);
	}

	/**
	 * Gauges limit both values to 0 to 10, so one volume and one tempo test matches. Volume maps
	 * linearly, baseLevel = value times 10 (7 gives 70). Tempo runs inversely, speed = 11 minus
	 * value for 1 to 10 (10 gives 1, 3 gives 8), while 0 jumps to 15.
	 */
	private void applySettings(){
		if(volumeValue==10){ //Volume
			Sequencer.baseLevel = 100;
		}
		if(volumeValue==9){
			Sequencer.baseLevel = 90;
		}
		if(volumeValue==8){
			Sequencer.baseLevel = 80;
		}
		if(volumeValue==7){
			Sequencer.baseLevel = 70;
		}
		if(volumeValue==6){
			Sequencer.baseLevel = 60;
		}
		if(volumeValue==5){
			Sequencer.baseLevel = 50;
		}
		if(volumeValue==4){
			Sequencer.baseLevel = 40;
		}
		if(volumeValue==3){
			Sequencer.baseLevel = 30;
		}
		if(volumeValue==2){
			Sequencer.baseLevel = 20;
		}
		if(volumeValue==1){
			Sequencer.baseLevel = 10;
		}
		if(volumeValue==0){
			Sequencer.baseLevel = 0;
		}

		if(tempoValue==10){ //Tempo
			Sequencer.speed = 1;
		}
		if(tempoValue==9){
			Sequencer.speed = 2;
		}
		if(tempoValue==8){
			Sequencer.speed = 3;
		}
		if(tempoValue==7){
			Sequencer.speed = 4;
		}
		if(tempoValue==6){
			Sequencer.speed = 5;
		}
		if(tempoValue==5){
			Sequencer.speed = 6;
		}
		if(tempoValue==4){
			Sequencer.speed = 7;
		}
		if(tempoValue==3){
			Sequencer.speed = 8;
		}
		if(tempoValue==2){
			Sequencer.speed = 9;
		}
		if(tempoValue==1){
			Sequencer.speed = 10;
		}
		if(tempoValue==0){
			Sequencer.speed = 15;
		}
	}

}
