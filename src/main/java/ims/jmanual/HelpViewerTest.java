package ims.jmanual;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

/**
 * Demo frame that serves as both parent and query listener of a HelpViewer, and shows submitted
 * queries in a text area.
 */
public class HelpViewerTest extends JFrame implements ActionListener, HelpViewerListener {

	private JTextArea text;

    public HelpViewerTest() throws HelpViewerException {

    	// the system property helpjar points at another help jar
    	String jarpath = System.getProperty("helpjar", "/home/users/jdoe/tigerhelp.jar");
    	String helpset = "helpset.hs";

    	// jar:file: URL of the helpset inside the jar
    	String helpsetpath = "jar:file:" + jarpath + "!/" + helpset;
    	// Must be an id in the helpset map; it is shown for components without their own help id.
    	String homeid = "titlepage";
    	String helpwindowtitle = "Help Window";

		// helpview that this application has to offer
		HelpViewer helpview = new HelpViewer(helpsetpath, helpwindowtitle, homeid, this, this);

		// Menubar
		JMenuBar menuBarJMB = new JMenuBar();

		JMenu fileJM = new JMenu("File");
		menuBarJMB.add(fileJM);

		JMenuItem helpJMI;

		// Help contents item
		fileJM.add(helpJMI = new JMenuItem("Help contents"));
		helpJMI.setActionCommand("Help");
		// This item gets no help id, so the viewer falls back to homeid when none is found for it.
		helpJMI.addActionListener(helpview.getActionListener());
		helpJMI.setEnabled(true);

		// any topic item
		JMenuItem helptopicJMI;
		fileJM.add(helptopicJMI = new JMenuItem("Help topic"));
		helptopicJMI.setActionCommand("Topic");
		// sets uniquely context of the topic item on "TIGERSearch"
		helptopicJMI.addActionListener(
			helpview.getActionListenerWithID(helptopicJMI, "TIGERSearch"));
		helptopicJMI.setEnabled(true);

		// close-item
		JMenuItem closeJMI;
		fileJM.add(closeJMI = new JMenuItem("Close"));
		closeJMI.setActionCommand("Close");
		// Goes to this frame rather than the viewer, so it exits the application instead of hiding
		// help.
		closeJMI.addActionListener(this);
		closeJMI.setEnabled(true);

		// final menu
		setJMenuBar(menuBarJMB);

		text = new JTextArea();
        getContentPane().add(text);
        setBounds(50,50,400,300);
        setVisible(true);
    }

    // predefined item
    public void actionPerformed(ActionEvent evt) {
        if (evt.getActionCommand()=="Close") {
        	System.exit(0);
        	return;
        }

    }

	public void querySubmitted(String query) {
		text.setText(query);
	}

    public static void main(String[] args) {
		try {
			// A constructor failure, such as an unreadable helpset, is only printed.
			new HelpViewerTest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
