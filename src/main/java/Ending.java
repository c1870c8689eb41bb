/*
 * Runs the ending sequence on the Game applet. Start opens an HTML page in the browser frame
 * "ending" and fades from white to black. update then counts down and either opens a name-entry
 * form, when the score has reached main.LIMIT_SCORE, or returns to the title. The form's TextField
 * and Buttons are added once, in the constructor, and are later only shown or hidden. Button
 * events go to the Game listener, which hands the label to action. action checks and submits the
 * name through main.sl, and endEntry closes the form only after sended has been set.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.TextField;
import java.net.URL;

public class Ending{
  private static final int
    TIME_END   = 16,


    SUU_RANKC      =   0,
    SUU_RANKB      = 120,
    SUU_RANKA      = 170;

  private String
    URL_RANKC;

  private static final String
    URL_RANKB      = "PQEprincess.html",
    URL_RANKA      = "PQEprince.html",

    strComplete    = "Congraturations!",
    STR_LANKING    = "";

  private static final String
    STR_NAMEIN     = "Please input your name.";

  private String
    strLank,
    strNameIn,
    strName;

  private int
    ctrFadeout,
    ctrEnd,

    lankX, lankY,
    nameX, nameY,

    lank;

  private int
    mode;

  private static final int
    MODE_END  = 0,
    MODE_LIST = 1;


  private Game
    main;

  private TextField
    txtName;

  private Button
    btnOk,
    btnCancel;

  private boolean
    sended;


  public Ending(Game main, String url){
    this.main = main;

    URL_RANKC = url;
    

    main.setLayout(new FlowLayout(FlowLayout.CENTER, 10, main.height / 2));

    txtName = new TextField(16);
    btnOk = new Button("OK");
    btnCancel = new Button("Cancel");

    // The controls are added here and immediately hidden by StopEntry, so later screens only
    // toggle their visibility.
    main.add(txtName);
    main.add(btnOk);
    main.add(btnCancel);

    btnOk.addActionListener(main);
    btnCancel.addActionListener(main);

    StopEntry();

    strName = "";
  }

  public void Start(){
    mode = MODE_END;


    // ctrFadeout falls by 16 per update (255, 239, … 15, then clamped to 0), which takes 16
    // updates. After that, ctrEnd counts 16 more updates before the next step.
    ctrEnd = TIME_END;
    ctrFadeout = 255;




    try{
      URL url = new URL(main.getDocumentBase(), URL_RANKC);

      // A failure here is only logged and shown in the status bar; the fade still runs.
      main.getAppletContext().showDocument(url, "ending");

    }catch(Exception e){
      System.out.println("Ending: "+e);
      main.showStatus("Ending: "+e);
    }
  }

  public void StartEntry(){

    mode = MODE_LIST;

    strLank = STR_LANKING;

    strNameIn = STR_NAMEIN;

    lankX = (main.width - Game.mediumFm.stringWidth(strLank)) / 2;
    // The rank line sits two font heights above the middle (less scoreHeight), and the name prompt
    // sits one line below it.
    lankY = (main.height / 2) - main.scoreHeight - Game.mediumFm.getHeight() * 2;

    nameX = (main.width - Game.mediumFm.stringWidth(strNameIn)) / 2;
    nameY = (main.height / 2) - main.scoreHeight - Game.mediumFm.getHeight();



    txtName.setText(strName);

    txtName.setBackground(Color.white);
    txtName.setForeground(Color.black);

    btnOk.setBackground(Color.gray);
    btnOk.setForeground(Color.black);

    btnCancel.setBackground(Color.gray);
    btnCancel.setForeground(Color.black);


    txtName.setBounds(main.width / 2 - main.width / 4,
		      main.height / 2,
		      main.width / 2,
		      main.height * 3 / 32);
    txtName.setVisible(true);
    txtName.setEnabled(true);

    btnOk.setBounds(main.width / 2 - main.width / 8,
		    main.height / 2 + main.height / 8,
		    main.width / 4,
		    main.height / 16);
    btnOk.setVisible(true);
    btnOk.setEnabled(true);

    btnCancel.setBounds(main.width / 2 - main.width / 8,
			main.height / 2 + main.height / 4,
			main.width / 4,
		        main.height / 16);
    // action compares only against btnOk's label, so any other label, including this one, is taken
    // as cancel.
    btnCancel.setLabel("やめる");
    btnCancel.setVisible(true);
    btnCancel.setEnabled(true);

    txtName.requestFocus();

    sended = false;
  }

  public void StopEntry(){
    txtName.setVisible(false);

    btnOk.setVisible(false);
    btnCancel.setVisible(false);

    // Hiding the form also clears main.sumiRequest.
    main.sumiRequest = false;
  }

  /**
   * This skips the remaining wait once the fade has finished. It has no effect on the entry
   * screen, and the fade itself is not shortened.
   */
  public void susumu(){
    if(mode != MODE_LIST){
      ctrEnd = 0;
    }
  }


  public void paint(Graphics g){
    switch(mode){
    case MODE_END:
      if(ctrFadeout > 0){
	g.setColor( Game.gcol_white.getColor(ctrFadeout));
	g.fillRect(0, 0, main.width, main.height);
      }else{
	g.setColor(Color.black);
	g.fillRect(0, 0, main.width, main.height);
      }
      break;

    case MODE_LIST:
      // In list mode ctrFadeout rises from 0 by 16 per update. The text appears once it reaches
      // 240, which takes 15 updates.
      if(ctrFadeout < 240){
        g.setColor(Game.gcol_white.getColor(ctrFadeout));
        g.fillRect(0, 0, main.width, main.height);
      }else{
        g.setColor(Game.colBack);
        g.fillRect(0, 0, main.width, main.height);

        g.setFont(Game.mediumFont);
        g.setColor(Game.col_darkGreen);
        g.drawString(strLank, lankX, lankY);
        g.drawString(strNameIn, nameX, nameY);
      }
      break;
    }
  }

  public void update(){
    switch(mode){
      case MODE_END:

        if(ctrFadeout > 0){
	  ctrFadeout -= 16;
	  if(ctrFadeout < 0) ctrFadeout = 0;
        }else{
	  ctrEnd--;
	  if(ctrEnd <= 0){
	    if(main.score >= main.LIMIT_SCORE){
	      StartEntry();
	    }else{
	      main.startTitle();
	    }
	  }
        }
        break;

      case MODE_LIST:
        if(ctrFadeout < 240) ctrFadeout += 16;
        break;
    }
  }

  public void endEntry(){
    if(mode == MODE_LIST){
      if(sended){
        StopEntry();
        main.startTitle();
      }
    }
  }

  public boolean action(String arg){

    if(arg.equals(btnOk.getLabel())){

      strName = txtName.getText();
      
      int l_error;

      l_error = main.sl.checkName(strName);

      setMessage(l_error);

      // A negative code from checkName means the name was rejected: its message is shown and the
      // form stays editable.
      if(l_error < 0){


	txtName.requestFocus();

	return  true;
      }

      // The controls are locked while the name is sent.
      txtName.setEnabled(false);
      btnOk.setEnabled(false);
      btnCancel.setEnabled(false);

      main.repaint();

      if(main.stage > main.stageData.getSuuStage()){
	int rank = 0;
      }


      setMessage(l_error);
      	
      // When errorTrans returns true, sended stays false and both buttons are re-enabled for
      // another try, while the text field stays disabled.
      if(main.sl.errorTrans(l_error)){


	btnOk.setEnabled(true);
	btnCancel.setEnabled(true);
	btnOk.requestFocus();
	return  true;
      }

      sended = true;
    }else{
      StopEntry();
      main.startTitle();
    }

    return  true;
  }

  /**
   * Replaces both text lines with the messages for the given code and recentres each one.
   */
  private void setMessage(int il_error){
    strNameIn = main.sl.getMessage2(il_error);

    nameX = ( main.width - Game.mediumFm.stringWidth(strNameIn)) / 2;

    strLank = main.sl.getMessage1(il_error);

    lankX = ( main.width - Game.mediumFm.stringWidth(strLank)) / 2;
  }
}
