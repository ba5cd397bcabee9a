package ims.jmanual;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.help.JHelpContentViewer;
import javax.help.JHelpIndexNavigator;
import javax.help.JHelpSearchNavigator;
import javax.help.JHelpTOCNavigator;
import javax.help.Map;
import javax.help.event.HelpModelEvent;
import javax.help.event.HelpModelListener;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * JavaHelp window with navigator tabs on the left and content on the right. It keeps its own
 * back/forward history in two URL lists.
 */
public class HelpViewer extends JFrame implements ActionListener, HelpModelListener {
	
	/**
	 * A URL ref with this prefix is a search form submission, not a page; see idChanged.
	 */
	private static final String querymarker = "action:";
	private static final String WINDOW_IMAGE = "help_big.gif";
	private static final String TOC_IMAGE = "help_book.gif";
	private static final String INDEX_IMAGE = "help_index.gif";
	private static final String SEARCH_IMAGE = "zoom.gif";

	// Helpsystem & broker
	private HelpSet hs;
	private HelpBroker hb;
	private String homeid;
	
	// Listener
	private HelpViewerListener hvl;
	
	// panels
	private JFrame parent;
	private JHelpContentViewer viewer;
	private JHelpSearchNavigator search_nav;
	private JSplitPane sp;
	
	// Toolbar
	private HelpToolBar toolbar;
	
	// record url's for back and forward
	private List back;
	/**
	 * The last element of back is the page on screen. The first element of forward is the page
	 * Next reopens.
	 */
	private List forward;
	
	/**
	 * While false, insertCurrentURL keeps the forward list. It is false only around the viewer
	 * navigation done by Back and Next.
	 */
	private boolean clear = true;
	
	
    // constructor
    public HelpViewer(String helpsetname, String title, String homeid, HelpViewerListener hvl, JFrame parent) throws HelpViewerException {
		super(title);
		this.hvl = hvl;
		this.parent = parent;
		this.homeid = homeid;
		back = new LinkedList();
		forward = new LinkedList();

		// creating helpset and broker
		try {
			ClassLoader cl = HelpViewer.class.getClassLoader();
			URL hsURL = HelpSet.findHelpSet(cl, helpsetname);
			// not a class path resource: the name is the helpset's URL
			if (hsURL == null) hsURL = new URL(helpsetname);
			hs = new HelpSet(cl, hsURL);
			hs.setHomeID(homeid);
			hb = hs.createHelpBroker();
		} catch (HelpSetException | MalformedURLException ex) {
			throw new HelpViewerException(ex.getMessage());
		}

		// creating the helpcontentviewer
		viewer = new JHelpContentViewer(hs);
		viewer.setMinimumSize(new Dimension(50,100));
		viewer.setPreferredSize(new Dimension(180,100));
		// idChanged records the history; only a query needs the listener.
		viewer.addHelpModelListener(this);

		HelpImageLoader loader = new HelpImageLoader();

		Image window_image = loader.loadImage(WINDOW_IMAGE);
		Image toc_image = loader.loadImage(TOC_IMAGE);
		Image index_image = loader.loadImage(INDEX_IMAGE);
		Image search_image = loader.loadImage(SEARCH_IMAGE);

		// creating the toc
		JHelpTOCNavigator TOC_nav = new JHelpTOCNavigator(hs.getNavigatorView("TOC"), viewer.getModel());
		TOC_nav.setMinimumSize(new Dimension(100,100));
		TOC_nav.setPreferredSize(new Dimension(280,100));

		// creating the index
		JHelpIndexNavigator index_nav = new JHelpIndexNavigator(hs.getNavigatorView("INDEX"), viewer.getModel());
		index_nav.setMinimumSize(new Dimension(100,100));
		index_nav.setPreferredSize(new Dimension(280,100));

		// creating the search
		search_nav = new JHelpSearchNavigator(hs.getNavigatorView("SEARCH"), viewer.getModel());
		search_nav.setMinimumSize(new Dimension(100,100));
		search_nav.setPreferredSize(new Dimension(280,100));

		// tabbed navigation panel
		JTabbedPane tabs = new JTabbedPane();
		tabs.setTabPlacement(JTabbedPane.TOP);
		tabs.addTab("TOC", new ImageIcon(toc_image), TOC_nav);
		tabs.addTab("Index", new ImageIcon(index_image), index_nav);
		tabs.addTab("Search", new ImageIcon(search_image), search_nav);

		// creating the splitlayout
		sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		sp.setLeftComponent(tabs);
		sp.setRightComponent(viewer);
		sp.setOneTouchExpandable(true);
		sp.setContinuousLayout(true);

		// Creating toolbar
		toolbar = new HelpToolBar();
		toolbar.setActionListener(this, "Back");
		toolbar.setActionListener(this, "Next");
		toolbar.setActionListener(this, "Refresh");
		toolbar.setActionListener(this, "Treeview");
		toolbar.setActionListener(this, "Close");

		getContentPane().add(toolbar, BorderLayout.NORTH);
		getContentPane().add(sp, BorderLayout.CENTER);

		// do init
		enableToolbar();
		setBounds(100, 100, 800, 600);
		sp.setDividerLocation(350);
		setIconImage(window_image);
		enableInputMethods(false);
		// Hidden until a help request arrives through actionPerformed.
		setVisible(false);
    }


	// control the toolbar
	private void enableToolbar() {
		// Back needs two entries because the last one is the current page. For example, back=[A,B]
		// lets Back return to A.
		toolbar.enableBack(back.size() > 1);
		toolbar.enableForward(forward.size() > 0);
	}

	/**
	 * determine if this URL is relevant and insert it into the url storage
	 *
	 * @param url
	 */
	private void insertCurrentURL(URL url) {
		// Consecutive duplicates collapse: reporting the current URL again adds nothing and leaves
		// forward untouched.
		boolean neu = true;
		if (back.size() > 0) {
			if (back.get(back.size() - 1).equals(url)) {
				neu = false;
			}
		}
		if (neu) {
			back.add(url);
			// A page reached by normal navigation discards the forward history.
			if (clear) {
				forward.clear();
			}
		}
	}


    // control position of the divider
    public void setSeparatorX(int sepx) {
	   sp.setDividerLocation(sepx);
    }

    public int getSeparatorX() {
    	return sp.getDividerLocation();
    }


	//-------------- ActionListener stuff -----------------

    /**
     * get the listener for calling the help from
     * another component
     */
    public ActionListener getActionListener() {
        return this;
    }

	/**
	 * get an actionlistener for a context-sensitive help component
	 *
	 * @param comp component
	 * @param id id of helpitem
	 */
	public ActionListener getActionListenerWithID(Component comp, String id) {
		// Stores the id on the component; actionPerformed reads it back from the event source.
		CSH.setHelpIDString(comp, id);
		return this;
	}

	/**
	 * Toolbar commands are handled first. Any other event from a component opens the window at
	 * that component's help id, or at homeid.
	 */
	public void actionPerformed(ActionEvent evt) {

		// close Help?
		if (evt.getActionCommand() == "Close") {
			setVisible(false);
			return;
		}

		// refresh?
		if (evt.getActionCommand() == "Refresh") {
				viewer.updateUI();
				viewer.revalidate();
				return;
		}

		// treeview
		if (evt.getActionCommand() == "Treeview") {
			// A divider at 0 or 1 counts as collapsed. The open position is parked in
			// lastDividerLocation and restored on the next toggle.
			int now = sp.getDividerLocation();
			if (now > 1) {
				// now close
				sp.setDividerLocation(0);
				sp.setLastDividerLocation(now);
			} else {
				sp.setDividerLocation(sp.getLastDividerLocation());
				sp.setLastDividerLocation(0);
			}
			return;
		}

		// back?
		if (evt.getActionCommand() == "Back") {
			// there are two older entry, use the second last one as new current?
			if (back.size() > 1) {
				// drop the top element
				Object o = back.remove(back.size() - 1);
				// save this element in the forward list
				forward.add(0, o);
				// The previous page is removed as well, because showing it fires idChanged, which
				// appends it again as the current entry. For example, back=[A,B,C] ends as
				// back=[A,B] and forward=[C].
				URL ob = (URL) back.remove(back.size() - 1);
				// Keeps the re-insertion from wiping the forward entry just saved.
				clear = false;
				viewer.setCurrentURL(ob);
				clear = true;
				enableToolbar();
			} else {
				getToolkit().beep();
			}
			return;
		}

		// next?
		if (evt.getActionCommand() == "Next") {
			// there are forwards?
			if (forward.size() > 0) {
				// The popped URL is appended to back again by idChanged, with forward kept intact.
				URL ob = (URL) forward.remove(0);
				clear = false;
				viewer.setCurrentURL(ob);
				clear = true;
				enableToolbar();
			} else {
				getToolkit().beep();
			}
			return;
		}

		// not our source
		if (evt.getSource() != this) {
			// show help if the source has attached appropriate helpIDs
			String id = CSH.getHelpIDString((Component)evt.getSource());
			if (id == null) id = homeid;

			viewer.setCurrentID(id);
			// Records the page here; the same URL arriving through idChanged is dropped as a
			// duplicate.
			insertCurrentURL(viewer.getCurrentURL());
			enableToolbar();
			setVisible(true);
		}
	}


	//----------- HelpModelListener stuff ---------------

	public void idChanged(HelpModelEvent event) {

		// check if this is from outside, then the docid should be
		// already set, and this is one of the handy id's
		Map.ID docid = event.getID();

		// Events carrying a Map.ID are recorded by that id's URL. A failing getURL is only
		// printed, and the toolbar is still refreshed.
		if (docid != null) {
			try {
				URL url = docid.getURL();
				insertCurrentURL(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			enableToolbar();
			return;
		}

		// check if this is from the form to search
		URL url = event.getURL();

		if (url == null) {
			return;
		}
		String inputquery = url.getRef();

		// For example, the ref "action:a%20b" delivers "a b" to the listener and is not added to
		// history. If decoding fails, the still-encoded text is passed on.
		if (inputquery != null && inputquery.startsWith(querymarker)) {
			// take query and return
			inputquery = inputquery.replaceFirst(querymarker, "");
			try {
				inputquery = URLDecoder.decode(inputquery, "ISO-8859-1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (hvl != null) hvl.querySubmitted(inputquery);
		} else {
			insertCurrentURL(url);
			enableToolbar();
		}

	}

}
