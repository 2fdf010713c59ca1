import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * form asking for the player's name and phone number.
 */

public final class ScoreSubmitForm extends Form implements CommandListener {

  private Command okCommand;
  private Command cancelCommand;

  private TextField nameField;
  private TextField phoneField;

  private String savedData;
  private String[] savedFields = new String[4];

  public String name;
  private String phone;
  private Hyperfactory midlet_;

  ScoreSubmitForm() {
    super("Submit your score");
    midlet_ = Hyperfactory.instance;
    okCommand = new Command("OK", Command.SCREEN, 1);
    cancelCommand = new Command("Cancel", Command.CANCEL, 1);

    nameField = new TextField("Your name:","",15,TextField.ANY);
    phoneField = new TextField("Phone Number:","",30,TextField.NUMERIC);
    // The text is a run of fields, each ended by "::". The default "::::::" gives three empty
    // fields, and any text after the last "::" is dropped. savedFields has room for four fields,
    // and any past the fourth are dropped too.
    if (midlet_.scoreStore.playerDetails != null &&
	midlet_.scoreStore.playerDetails != "") {
      savedData = midlet_.scoreStore.playerDetails;
      int i = 0;
      while (savedData.indexOf("::") != -1 && i < savedFields.length) {
	savedFields[i] = savedData.substring(0,savedData.indexOf("::"));
	savedData = savedData.substring(savedData.indexOf("::")+2);
	i++;
      }
      nameField.setString(savedFields[0]);
      phoneField.setString(savedFields[1]);
      phone = savedFields[1];
    }
    this.addCommand(okCommand);
    this.addCommand(cancelCommand);
    this.append(nameField);
    this.append(phoneField);
    setCommandListener(this);
    // If the guard above fails, savedFields is still all null, so name and phone become null.
    name = savedFields[0];
    phone = savedFields[1];
  }

  public final void commandAction(Command c, Displayable d) {
    if (c == okCommand) {
      // Both fields must be non-empty, or the form stays up and nothing is saved.
      if (nameField.getString().length() == 0 ||
	  phoneField.getString().length() == 0) {
	// Insufficient data
	return;
      }
      name = nameField.getString();
      phone = phoneField.getString();
      midlet_.gameScreen.selected = 0;
      midlet_.gameScreen.state =
	GameScreen.MAZE_SELECTION;
      midlet_.repaintTask.mode = RepaintTask.MENUS_MODE;
      // Written in the same "name::phone::" form that the constructor parses back.
      midlet_.scoreStore.playerDetails = name + "::" +phone + "::";
      // The game canvas zeroes its score when released, so the score is entered first.
      midlet_.scoreStore.enterScore(name, midlet_.mapCanvas.score);
      midlet_.scoreStore.saveScores();
      midlet_.mapCanvas.releaseImages();
      midlet_.gameScreen.loadImages();
      midlet_.display.setCurrent(midlet_.gameScreen);
    } else if (c == cancelCommand) {
      midlet_.mapCanvas.releaseImages();
      // SPLASH draws the menu pictures, which were freed when the maze started.
      midlet_.gameScreen.loadImages();
      midlet_.gameScreen.selected = 0;
      midlet_.gameScreen.state = GameScreen.SPLASH;
      midlet_.repaintTask.mode = RepaintTask.MENUS_MODE;
      midlet_.display.setCurrent(midlet_.gameScreen);
    }
  }
}
