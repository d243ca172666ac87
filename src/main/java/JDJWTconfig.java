/*
 * A five-card AWT wizard collects connection settings for an RDP or ICA client, checks them and
 * writes them either as a key=value cfg file or as an HTML page of applet param tags. The
 * constructor builds every control on null-layout panels held in a CardLayout, and addNotify sizes
 * the window from preferred sizes and places each control once. itemStateChanged re-syncs which
 * fields are editable and which controls and cards are present after a radio or checkbox change.
 * actionPerformed drives navigation, the list-file, interface-file and server-search dialogs, and
 * on Finish validates input, asks for a target file and calls writeToFile, which reads the control
 * states directly. The static frame set by main is the container the card calls act on, so the
 * wizard is meant to be started through main.
 */
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The frame is its own window, item and action listener, so every control registered with
 * addItemListener or addActionListener reports back to itemStateChanged or actionPerformed here,
 * and each handler tells events apart by reading control states or action-command strings rather
 * than the event source.
 */
public class JDJWTconfig
        extends Frame
        implements WindowListener, ItemListener, ActionListener
{
// Variables that are used in the normal case
    private String sip = "IPADDRESS";
    /**
     * Together with sip above, these strings are the keys writeToFile emits; the cfg format puts
     * them before an equals sign and the HTML format puts them into a param name attribute, so
     * renaming one changes the format any reader of these files must accept.
     */
    private String sipo = "IPPORT";
    private String semu = "EMU";
    private String suser = "USERID";
    private String spwd = "PASSWORD";
    private String sdom = "DOMAIN";
    private String swid = "WIDTH";
    private String shei = "HEIGHT";
    private String sauto = "AUTOCON";
    /**
     * prefix, equal and ends are set at the start of each writeToFile call to match the chosen
     * format and then wrap every key and value; for cfg they are empty, '=' and empty, giving
     * lines like IPPORT=3389, while for HTML they turn the same entry into a param tag.
     */
    private String prefix;
    private String equal;
    private String ends;

// Error-messages
    private String msgip[] =
    {"To create a configuration, you must at least specify",
     "a name or IP-address of a Terminal Server."};
    /**
     * Each msg array is a set of lines handed to JWTconfiginfodlg.showinfo when a Finish check
     * fails; the text states the rule its check enforces, so keep it in step with the checks in
     * actionPerformed.
     */
    private String msgport[] =
    {"To create a configuration, you must enter",
     "a number on the \"Port\"-Field or choose default."};
    /**
     * The limits quoted here, 300 to 1600 and 200 to 1200, are the same ones tested in the Finish
     * branch; changing one without the other makes the message misleading.
     */
    private String msgsize[] =
    {"To create a configuration, you must enter a number",
     "both on the \"Width\"-Field and on the \"Height\"-Field.",
     "The Width must be in a range between 300 and 1600",
     "the Height between 200 and 1200.",
     "You can also choose a Standard Size."};
    private String msgauto[] =
    {"If you enable Auto-Logon you must specify",
     "Username, Password and Domain."};
    private String msgfile[] =
    {"If you choose \"Starts with Program\", you must specify a file with its path.",
     "You can optionally specify a working directory."};
    private String msglist[] =
    {"You didn't specify a list-file.    "};
    /**
     * Shown when creating or writing either output file throws IOException.
     */
    private String msgsave[] =
    {"The configuration could not be saved.",
     "Please choose another file."};

// variables for building the file
    private String beginhtml[] =
    {"<HTML>", "<HEAD>", "<TITLE>HOB Link JWT 1.2</TITLE>",
        "</HEAD>", "<BODY BGCOLOR=\"#ffffff\">",
        "<APPLET CODE=\"JHLTCap01.class\" ARCHIVE=\"lib/jwtweb.jar\"   " +
        "ALIGN=\"baseline\">",
        "<param name=\"CABBASE\" value=\"lib/jwtweb.cab\">"
    };
    /**
     * Used instead of beginhtml for the second, Macintosh page written when cmac is ticked; it
     * names a different archive and has no CABBASE param line.
     */
    private String beginmachtml[] =
    {"<HTML>", "<HEAD>", "<TITLE>HOB Link JWT 1.2</TITLE>",
        "</HEAD>", "<BODY BGCOLOR=\"#ffffff\">",
        "<APPLET CODE=\"JHLTCap01.class\" ARCHIVE=\"lib/jwt_mac_hotjava.jar\"   " +
        "ALIGN=\"baseline\">"
    };
    /**
     * Closing tags written after the KEYBOARD entry, only in HTML mode, closing the APPLET, BODY
     * and HTML elements opened by either begin array.
     */
    private String endhtml[] =
    {"</APPLET>", "</BODY>", "</HTML>"};

// Various final Information for displaying and choosing
    public FileDialog filedialog;
    /**
     * The card layout of the frame itself; the order in which panels are added is the order Next
     * and Back walk, which is why itemStateChanged re-adds screen5 after screen4a.
     */
    private CardLayout manager;
    public Panel screen1;
    public Panel screen2;
    public Panel screen3;
    public Panel screen4;
    /**
     * screen4a holds the optional interface config-file controls and is a card only while ICA is
     * selected; the constructor builds it but does not add it to the frame.
     */
    public Panel screen4a;
    public Panel screen5;

// Labels and others
    Label lprotocol;
    Label lipadd, lfixed;
    Label lipport;
    Label luserid, ldomain;
    Label lpassword;
    Label lsize;
    Label lwidth, lheight;
    Label lcolors;
    Label lstartswith, lworkdir;
    Label lsaveas;
    Label lprn;
    Label llistname;
    Label lip;
    Label lkey;

    /**
     * Each CheckboxGroup makes its checkboxes mutually exclusive radio buttons, and each group
     * here starts with one member on, so one per group is on at a time; writeToFile and
     * itemStateChanged rely on this when they test several states in a row.
     */
    CheckboxGroup cgprotocol;
    CheckboxGroup cgport;
    CheckboxGroup cgsize;
    CheckboxGroup cgstart;
    CheckboxGroup cgsave;
    CheckboxGroup cgserver;
    CheckboxGroup cgbroad;
    CheckboxGroup cglos;

// Textfields
    public TextField tfipadd, tflist;
    public TextField tfport;
    public TextField tfuserid;
    public TextField tfpassword;
    public TextField tfdomain;
    public TextField tfwidth, tfheight;
    public TextField tffile;
    public TextField tfworkdir;
    public TextField tfprn;

// Checkboxes
    public Checkbox rdp, ica;
    public Checkbox cdefault, cuserdef;
    public Checkbox cautolog;
    public Checkbox cstandard, cpxluserdef;
    public Checkbox cdesktop, cfile;
    public Checkbox chtml, ccfgfile, cmac;
    public Checkbox cfixed, cbroadcast, clist;
    public Checkbox cfirst, cbest, cshow, cleast, cshowall, cparse;
    public Checkbox cssl;
    /**
     * The two reconnect checkboxes belong to no group; each is shown, and read by writeToFile,
     * only while the least-load option of its own server mode is chosen.
     */
    public Checkbox clistreconnect, cbcreconnect;

// Choices
    Choice chstandard;
    Choice chcolors;
    Choice chkeyboard;

// Buttons
    Button bsearch;
    Button bcreatelist, beditlist;
    Button bnext1, bnext2, bnext3, bnext4, bnext4a;
    Button bcancel, bback2, bback3, bback4, bback4a, bback5;
    Button bfinish;
    Button bprnsearch, bcreatenew, bprnedit;
    Button bsearchlist;

// Groupboxes
    JSGroupBox agbprotocol;
    JSGroupBox agbsecurity;
    JSGroupBox agbautolog;
    JSGroupBox agbdsktopsize;
    JSGroupBox agbinitial;
    JSGroupBox agbkeyboard;
    JSGroupBox agbtermserver;
    JSGroupBox agbicaprt;
    JSGroupBox agbsave;

// variables for dimensioning
    private int iy;                    //current Y-position, where to place next item
    private int itfheight;             //height of next item
    private int ibw, ibh;              //size of buttons
    private int idialogwidth;   //size of dialog
    private int idialogheight;

    /**
     * Static handle to the window main creates; the CardLayout calls in actionPerformed and
     * itemStateChanged pass it as the parent, so it must refer to this instance before any event
     * arrives.
     */
    public static JDJWTconfig frame;

    /**
     * Creates the wizard, fixes its size and shows it; frame is assigned before show, so event
     * handlers can already use it.
     */
    public static void main(String args[])
    {
        frame = new JDJWTconfig();

        // Resizing is disabled because addNotify lays out every control with absolute coordinates
        // computed once from the window size.
        frame.setResizable(false);

        frame.show();
    }

    /**
     * Builds all panels and every control, wires listeners and puts each control into its first
     * container, leaving sizes and positions to addNotify. Broadcast and list controls are created
     * here but not added, so screen1 starts in the Fixed mode that matches the initial radio
     * states.
     */
    public JDJWTconfig()
    {
        addWindowListener(this);

        manager = new CardLayout();
        setLayout(manager);
        setTitle("HOBLink JWT Configuration");

// Add panels containing controls
// screen1;
        screen1 = new Panel();
        screen1.setBackground(Color.lightGray);
        // Each screen uses a null layout so the setBounds calls in addNotify decide placement; a
        // layout manager here would override them.
        screen1.setLayout(null);
        add(screen1, "screen1");
// screen2;
        screen2 = new Panel();
        screen2.setBackground(Color.lightGray);
        screen2.setLayout(null);
        add(screen2, "screen2");
// screen3;
        screen3 = new Panel();
        screen3.setBackground(Color.lightGray);
        screen3.setLayout(null);
        add(screen3, "screen3");
// screen4;
        screen4 = new Panel();
        screen4.setBackground(Color.lightGray);
        screen4.setLayout(null);
        add(screen4, "screen4");
// screen4a; only added to the card layout when ICA is selected
        screen4a = new Panel();
        screen4a.setBackground(Color.lightGray);
        screen4a.setLayout(null);
// screen5;
        screen5 = new Panel();
        screen5.setBackground(Color.lightGray);
        screen5.setLayout(null);
        // screen5 is the last card added; when ICA is chosen it is removed and re-added so
        // screen4a falls between screen4 and screen5.
        add(screen5, "screen5");

// Groupboxes
// Groupbox Protocol
        agbprotocol = new JSGroupBox("Protocol");
        screen1.add(agbprotocol);

        cgprotocol = new CheckboxGroup();
        // RDP starts selected, which matches screen4a being left out of the card list.
        rdp = new Checkbox("RDP", true, cgprotocol);
        rdp.addItemListener(this);
        ica = new Checkbox("ICA", false, cgprotocol);
        ica.addItemListener(this);

        agbprotocol.add(rdp);
        agbprotocol.add(ica);
// Groupbox Terminal Server
        agbtermserver = new JSGroupBox("Terminal Server Name or IP-Address");
        screen1.add(agbtermserver);

        cgserver = new CheckboxGroup();
        // Fixed is the initial server mode, and only its controls, the name field, port radios and
        // search button, are added to the group box below.
        cfixed = new Checkbox("Fixed", true, cgserver);
        cfixed.addItemListener(this);

        agbtermserver.add(cfixed);
        cbroadcast = new Checkbox("Broadcast", false, cgserver);
        cbroadcast.addItemListener(this);

        agbtermserver.add(cbroadcast);
        // The broadcast strategy group and its reconnect checkbox are created but not added;
        // itemStateChanged adds them when Broadcast is chosen.
        cgbroad = new CheckboxGroup();
        cfirst = new Checkbox("connect to first responding", false, cgbroad);
        cbest = new Checkbox("connect to server with least load", true, cgbroad);
        cshow = new Checkbox("show user all responding servers", false, cgbroad);
        // clist joins cgserver, the group of Fixed and Broadcast, so exactly one server mode is
        // active.
        clist = new Checkbox("List of Servers", false, cgserver);
        cfirst.addItemListener(this);
        cbest.addItemListener(this);
        cshow.addItemListener(this);
        cbcreconnect = new Checkbox("reconnect if possible");


        clist.addItemListener(this);
        agbtermserver.add(clist);
        llistname = new Label("Name of list-file:");
        tflist = new TextField();

        bcreatelist = new Button("Create File");
        bcreatelist.setActionCommand("Create List");
        bcreatelist.addActionListener(this);

        beditlist = new Button("Edit File");
        beditlist.setActionCommand("Edit List");
        beditlist.addActionListener(this);

        bsearchlist = new Button("Search File");
        bsearchlist.setActionCommand("Search List");
        bsearchlist.addActionListener(this);

        // List strategies form a group separate from the broadcast ones, so each mode keeps its
        // own choice when the user switches between modes.
        cglos = new CheckboxGroup();
        cparse = new Checkbox("parse list, connect to first responding server", false, cglos);
        cleast = new Checkbox("server from list with least load", true, cglos);
        cshowall = new Checkbox("show user all responding servers from list", false, cglos);

        cparse.addItemListener(this);
        cleast.addItemListener(this);
        cshowall.addItemListener(this);
        clistreconnect = new Checkbox("reconnect if possible");

        lip = new Label("Terminal Server:");
        agbtermserver.add(lip);

        // The preferred size of this 30-column field is the base for the whole window: addNotify
        // uses its height as the common row height and twice its width as the dialog width.
        tfipadd = new TextField(30);
        agbtermserver.add(tfipadd);
        bsearch = new Button("Search Server");
        bsearch.setActionCommand("Search Server");
        bsearch.addActionListener(this);
        agbtermserver.add(bsearch);
        lipport = new Label("Port:");
        agbtermserver.add(lipport);
        cgport = new CheckboxGroup();
        cdefault = new Checkbox("Default", true, cgport);
        cuserdef = new Checkbox("User-defined", false, cgport);
        cdefault.addItemListener(this);
        cuserdef.addItemListener(this);
        agbtermserver.add(cdefault);
        agbtermserver.add(cuserdef);
        // The port field starts read-only and grey because Default is the initial port choice;
        // itemStateChanged makes it editable only while User-defined is on.
        tfport = new TextField();
        tfport.setEditable(false);
        tfport.setBackground(Color.lightGray);
        agbtermserver.add(tfport);

// beginning to add buttons
// Button 'Cancel'
        bcancel = new Button("Cancel");
        bcancel.setActionCommand("Cancel");
        bcancel.addActionListener(this);

// Button 'Next'
        bnext1 = new Button("Next");
        bnext1.setActionCommand("Next");
        bnext1.addActionListener(this);

        screen1.add(bcancel);
        screen1.add(bnext1);

// Groupbox Security
        agbsecurity = new JSGroupBox("Security");
        screen2.add(agbsecurity);
        cssl = new Checkbox("Use SSL-connection", false);
        agbsecurity.add(cssl);

// Groupbox Auto Logon
        agbautolog = new JSGroupBox("Auto-Logon");
        screen2.add(agbautolog);

// Checkbox 'Automatic Logon'
        cautolog = new Checkbox("Log on automatically");
        cautolog.addItemListener(this);
        agbautolog.add(cautolog);

// Label and Textfield for Loginname
        luserid = new Label("Username:");
        agbautolog.add(luserid);
        tfuserid = new TextField();
        // The auto-logon fields stay read-only until the Log on automatically box is ticked.
        tfuserid.setEditable(false);
        tfuserid.setBackground(Color.lightGray);
        agbautolog.add(tfuserid);

// Label and Textfield for Password
        lpassword = new Label("Password:");
        agbautolog.add(lpassword);
        tfpassword = new TextField();
        // The echo character masks the password on screen only; writeToFile writes the field text
        // as entered.
        tfpassword.setEchoChar('*');
        tfpassword.setEditable(false);
        tfpassword.setBackground(Color.lightGray);
        agbautolog.add(tfpassword);

// Label and Textfield for Domain
        ldomain = new Label("Domain:");
        agbautolog.add(ldomain);
        tfdomain = new TextField();
        tfdomain.setEditable(false);
        tfdomain.setBackground(Color.lightGray);
        agbautolog.add(tfdomain);

// Button 'Next'
        bnext2 = new Button("Next");
        bnext2.setActionCommand("Next");
        bnext2.addActionListener(this);

// Button 'Back'
        bback2 = new Button("Back");
        bback2.setActionCommand("Back");
        bback2.addActionListener(this);

        screen2.add(bback2);
        screen2.add(bnext2);

// Groupbox Desktop Size
        agbdsktopsize = new JSGroupBox("Properties of Desktop");
        screen3.add(agbdsktopsize);

// Radiobutton 'Standard Size'
        cgsize = new CheckboxGroup();
        // Standard Size starts selected, so the width and height fields stay read-only and
        // writeToFile takes the size from chstandard.
        cstandard = new Checkbox("Standard Size", true, cgsize);
        cstandard.addItemListener(this);
        agbdsktopsize.add(cstandard);

// Choice for standard sizes
        chstandard = new Choice();
        // Item order matters: writeToFile maps selected indexes 0 to 3 onto fixed width and height
        // pairs, so inserting an entry here means updating both switches there.
        chstandard.addItem("640 x 480");
        chstandard.addItem("800 x 600");
        chstandard.addItem("1024 x 768");
        chstandard.addItem("1280 x 1024");
        chstandard.select("800 x 600");
        agbdsktopsize.add(chstandard);

// Radiobutton for 'User-Defined Size'
        cpxluserdef = new Checkbox("User-defined Size", false, cgsize);
        cpxluserdef.addItemListener(this);
        agbdsktopsize.add(cpxluserdef);

// Label and Textfield for Width
        lwidth = new Label("Width:");
        agbdsktopsize.add(lwidth);
        tfwidth = new TextField();
        tfwidth.setEditable(false);
        tfwidth.setBackground(Color.lightGray);
        agbdsktopsize.add(tfwidth);

// Label and Textfield for Height
        lheight = new Label("Height:");
        agbdsktopsize.add(lheight);
        tfheight = new TextField();
        tfheight.setEditable(false);
        tfheight.setBackground(Color.lightGray);
        agbdsktopsize.add(tfheight);

// Button 'Next'
        bnext3 = new Button("Next");
        bnext3.setActionCommand("Next");
        bnext3.addActionListener(this);

// Button 'Back'
        bback3 = new Button("Back");
        bback3.setActionCommand("Back");
        bback3.addActionListener(this);

        screen3.add(bback3);
        screen3.add(bnext3);

// Groupbox 'Session shall start with'
        agbinitial = new JSGroupBox("Session shall start with");
        screen4.add(agbinitial);

// rbDesktop
        cgstart = new CheckboxGroup();
        // Desktop is the default start mode, leaving the program and working-directory fields
        // read-only.
        cdesktop = new Checkbox("Desktop:", true, cgstart);
        cdesktop.addItemListener(this);
        agbinitial.add(cdesktop);

// rb client-specified File
        cfile = new Checkbox("Program:", false, cgstart);
        cfile.addItemListener(this);
        agbinitial.add(cfile);

// tf for filename
        tffile = new TextField();
        tffile.setEditable(false);
        tffile.setBackground(Color.lightGray);
        agbinitial.add(tffile);

// lworkdir
        lworkdir = new Label("Working Directory: (optional)");
        agbinitial.add(lworkdir);

// tfworkdir
        tfworkdir = new TextField();
        tfworkdir.setEditable(false);
        tfworkdir.setBackground(Color.lightGray);
        agbinitial.add(tfworkdir);

// Groupbox Keyboard
        agbkeyboard = new JSGroupBox("Keyboard");
        screen4.add(agbkeyboard);

// Label for Keyboard Layout
        lkey = new Label("Keyboard Layout:");
        agbkeyboard.add(lkey);

// Choice for Layout
        chkeyboard = new Choice();
        // Item text is written uppercased as the KEYBOARD value, so german becomes GERMAN.
        chkeyboard.addItem("US");
        chkeyboard.addItem("german");
        chkeyboard.addItem("french");
        agbkeyboard.add(chkeyboard);

// Button 'Next'
        bnext4 = new Button("Next");
        bnext4.setActionCommand("Next");
        bnext4.addActionListener(this);

// Button 'Back'
        bback4 = new Button("Back");
        bback4.setActionCommand("Back");
        bback4.addActionListener(this);

        screen4.add(bback4);
        screen4.add(bnext4);

// Groupbox Interface-Config-File
        agbicaprt = new JSGroupBox("Interface Config-File (optional)");
        screen4a.add(agbicaprt);

// Label for Interface-Config-File
        lprn = new Label("Name of File:");
        agbicaprt.add(lprn);

// Textfield Interface-Config-File
        tfprn = new TextField();
        agbicaprt.add(tfprn);

// Button 'Create New'
        bcreatenew = new Button("Create New");
        // Buttons are identified in actionPerformed by action command, not label; this one sends
        // Create, distinct from Create List.
        bcreatenew.setActionCommand("Create");
        bcreatenew.addActionListener(this);
        agbicaprt.add(bcreatenew);

// Button 'Edit'
        bprnedit = new Button("Edit");
        bprnedit.setActionCommand("Edit Prn");
        bprnedit.addActionListener(this);
        agbicaprt.add(bprnedit);

// Button 'Search'
        bprnsearch = new Button("Search");
        bprnsearch.setActionCommand("searchprn");
        bprnsearch.addActionListener(this);
        agbicaprt.add(bprnsearch);

// Button 'Next'
        bnext4a = new Button("Next");
        bnext4a.setActionCommand("Next");
        bnext4a.addActionListener(this);

// Button 'Back'
        bback4a = new Button("Back");
        bback4a.setActionCommand("Back");
        bback4a.addActionListener(this);

        screen4a.add(bback4a);
        screen4a.add(bnext4a);

// Groupbox Save Options
        agbsave = new JSGroupBox("Save configuration as...");
        screen5.add(agbsave);

// Radiobutton '.htm-File'
        cgsave = new CheckboxGroup();
        // HTM is not the initial save option; ccfgfile below starts selected, so cmac is created
        // without being added and appears only once HTM is picked.
        chtml = new Checkbox("HTM-File (for usage with browsers)", false, cgsave);
        chtml.addItemListener(this);
        agbsave.add(chtml);

// Checkbox for creating htm-File for MACs
        cmac = new Checkbox("create also HTM-File for Macintosh");
        // The Mac page is on by default, so choosing HTM writes two files unless the user clears
        // this box.
        cmac.setState(true);

// Radiobutton 'ccfgfile'
        ccfgfile = new Checkbox("cfg-File (for usage as local application)", true, cgsave);
        ccfgfile.addItemListener(this);
        agbsave.add(ccfgfile);

// Buttons Back and Finish
// Button 'Back'
        bback5 = new Button("Back");
        bback5.setActionCommand("Back");
        bback5.addActionListener(this);

// Button 'Finish'
        bfinish = new Button("Finish");
        bfinish.setActionCommand("Finish");
        bfinish.addActionListener(this);

        screen5.add(bback5);
        screen5.add(bfinish);

    }

// methods

    public void addNotify()
    {
        // Peers are created first so the preferred sizes read below reflect real fonts; everything
        // after this sizes the window and places each control once, which is why the frame is not
        // resizable.
        super.addNotify();

        // Horizontal insets are subtracted from group box widths so each box fits inside the frame
        // border.
        int x_insets = getInsets().left + getInsets().right;
        itfheight = tfipadd.getPreferredSize().height;    //common size of buttons and textfields

        int idg = tfipadd.getPreferredSize().width;
        ibw = bsearch.getPreferredSize().width;
        ibh = bsearch.getPreferredSize().height;

        // Height grows with the row height: for a 23-pixel row, 9*23+150 gives 357 pixels.
        idialogheight = 9 * itfheight + 150;
        idialogwidth = 2 * idg;
        // Width is twice the address field width, widened only if three buttons plus margins need
        // more; with a 250-pixel field and 100-pixel buttons it stays 500, since 3*100+100 is 400.
        if ((3 * ibw + 100) > idialogwidth)
            idialogwidth = 3 * ibw + 100;  //if the search-button is larger than the item ...

        // The window origin is fixed at 100,100 on the screen.
        setBounds(100, 100, idialogwidth, idialogheight);

// Panel 1
// protocol
        iy = 20;
        // Group box positions are relative to the screen panel, and the widths leave a 20-pixel
        // margin on each side.
        agbprotocol.setBounds(20, iy, idialogwidth - 40 - x_insets, 2 * itfheight);
        iy += itfheight / 2;   //for the heading-line

        // Controls inside a group box get coordinates relative to that box. The inner width w =
        // idialogwidth - 40 - x_insets - 40 is split into thirds, placing RDP at 20 + w/3 and ICA
        // at 20 + 2*(w/3); with w = 412 these are 157 and 294.
        rdp.setBounds(20 + (idialogwidth - 40 - x_insets - 40) / 3, 0, rdp.getPreferredSize().width, itfheight);
        ica.setBounds(20 + 2 * ((idialogwidth - 40 - x_insets - 40) / 3), 0,
                ica.getPreferredSize().width, itfheight);

        iy += itfheight + 20;   //advance to next Item
        // The server box fills the height down to the button row: it starts at iy and ends 50
        // pixels plus one row above the window bottom.
        agbtermserver.setBounds(20, iy, idialogwidth - 40 - x_insets, idialogheight - iy - 50 - itfheight);
        // iy restarts at 5 because the controls below are positioned inside agbtermserver, not
        // inside screen1.
        iy = 5;
        cfixed.setBounds(20, iy, cfixed.getPreferredSize().width, itfheight);
        cbroadcast.setBounds(20 + (idialogwidth - 40 - x_insets - 40) / 3, iy,
                cbroadcast.getPreferredSize().width, itfheight);
        clist.setBounds(2 * ((idialogwidth - 40 - x_insets - 40) / 3) + 20, iy,
                clist.getPreferredSize().width, itfheight);
        iy += itfheight + 20;
        // From here on, controls of all three server modes share rows starting at this iy and
        // overlap on screen; itemStateChanged keeps only one mode's set inside the box, so the
        // overlap is never visible.
        lip.setBounds(20, iy, clist.getPreferredSize().width, itfheight);

        // The address field spans the last two thirds of the inner width, starting at the second
        // column.
        tfipadd.setBounds(20 + (idialogwidth - 40 - x_insets - 40) / 3, iy,
                2 * (idialogwidth - 40 - x_insets - 40) / 3, itfheight);

// Port
        lipport.setBounds(20, iy + itfheight + 20, lipport.getPreferredSize().width, itfheight);
// Default-Button
        cdefault.setBounds(20 + (idialogwidth - 40 - x_insets - 40) / 3, iy + itfheight + 20,
                cdefault.getPreferredSize().width, itfheight);
// User-defined Button
        cuserdef.setBounds(20 + (idialogwidth - 40 - x_insets - 40) / 3, iy + 2 * itfheight + 20,
                cuserdef.getPreferredSize().width, itfheight);
// tfPort
        tfport.setBounds(20 + 2 * ((idialogwidth - 40 - x_insets - 40) / 3), iy + 2 * itfheight + 20,
                (idialogwidth - 40 - x_insets - 40) / 3, itfheight);
// Search-button
        bsearch.setBounds(20, iy + 4 * itfheight + 10, bsearch.getPreferredSize().width, ibh);
// radiobutton for first responding
        cfirst.setBounds(20, iy + ibh, idialogwidth - 40 - x_insets - 40, itfheight);
// radiobutton for least load server
        cbest.setBounds(20, iy + ibh + itfheight, (idialogwidth - 40 - x_insets - 40) / 2 + 30, itfheight);
// checkbox reconnect
        cbcreconnect.setBounds(50 + (idialogwidth - 40 - x_insets - 40) / 2, iy + ibh + itfheight,
                (idialogwidth - 40 - x_insets - 40) / 2 - 50, itfheight);
// radiobutton show all servers
        cshow.setBounds(20, iy + ibh + 2 * itfheight, idialogwidth - 40 - x_insets - 40, itfheight);

// label for Listfile
        llistname.setBounds(20, iy, (idialogwidth - 40 - x_insets - 40) / 3, itfheight);


// textfield for Listfile
        tflist.setBounds(20 + ibw + (idialogwidth - 40 - x_insets - 40 - 3 * ibw) / 2, iy,
                idialogwidth - 40 - x_insets - 40 - ibw - (idialogwidth - 40 - x_insets - 40 - 3 * ibw) / 2, itfheight);

// button create listfile
        bcreatelist.setBounds(20, iy + itfheight + 10, ibw, ibh);

// button edit listfile
        beditlist.setBounds(20 + ibw + (idialogwidth - 40 - x_insets - 40 - 3 * ibw) / 2, iy + itfheight + 10, ibw, ibh);

// button search listfile
        bsearchlist.setBounds(20 + idialogwidth - 40 - x_insets - 40 - ibw, iy + itfheight + 10, ibw, ibh);

// radiobutton for list of servers parsing
        cparse.setBounds(20, iy + 2 * itfheight + 20, idialogwidth - 40 - x_insets - 40, itfheight);

// radiobutton for server with least load
        cleast.setBounds(20, iy + 3 * itfheight + 20, (idialogwidth - 40 - x_insets - 40) / 2 + 30, itfheight);
// checkbox reconnect
        clistreconnect.setBounds(50 + (idialogwidth - 40 - x_insets - 40) / 2, iy + 3 * itfheight + 20,
                (idialogwidth - 40 - x_insets - 40) / 2 - 50, itfheight);
// radiobutton show all from list
        cshowall.setBounds(20, iy + 4 * itfheight + 20, idialogwidth - 40 - x_insets - 40, itfheight);

        iy += itfheight + 20;

        // Navigation buttons on each screen sit one row plus 40 pixels above the window bottom;
        // for a 357-pixel window and 23-pixel rows that is y = 294.
        iy = idialogheight - itfheight - 40;
        // Cancel sits 75 pixels plus two button widths from the right edge, leaving a gap before
        // Next, which sits 50 pixels plus one width from it.
        bcancel.setBounds(idialogwidth - 75 - 2 * ibw, iy, ibw, ibh);
        bnext1.setBounds(idialogwidth - 50 - ibw, iy, ibw, ibh);

// Panel2
        iy = 15;
        // The Security and Auto-Logon boxes use fixed y values, 20 and 90, rather than iy; iy at
        // 15 is the first row inside the auto-logon box.
        agbsecurity.setBounds(20, 20, idialogwidth - 40 - x_insets, 60);
        cssl.setBounds(30, 10, cssl.getPreferredSize().width, itfheight);

        agbautolog.setBounds(20, 90, idialogwidth - 40 - x_insets, idialogheight - itfheight - 140);
        cautolog.setBounds(30, iy, cautolog.getPreferredSize().width, itfheight);

        // Each auto-logon row pairs a label at x=50 with a field that starts halfway across the
        // box's inner width.
        iy += itfheight + 20;
        luserid.setBounds(50, iy, luserid.getPreferredSize().width, itfheight);
        tfuserid.setBounds(50 + (idialogwidth - 40 - x_insets - 100) / 2, iy,
                (idialogwidth - 40 - x_insets - 100) / 2, itfheight);

        iy += itfheight + 10;
        lpassword.setBounds(50, iy, (idialogwidth - 40 - x_insets - 100) / 2, itfheight);
        tfpassword.setBounds(50 + (idialogwidth - 40 - x_insets - 100) / 2, iy,
                (idialogwidth - 40 - x_insets - 100) / 2, itfheight);

        iy += itfheight + 10;
        ldomain.setBounds(50, iy, (idialogwidth - 40 - x_insets - 100) / 2, itfheight);
        tfdomain.setBounds(50 + (idialogwidth - 40 - x_insets - 100) / 2, iy,
                (idialogwidth - 40 - x_insets - 100) / 2, itfheight);
        iy += itfheight + 40;

        iy = idialogheight - itfheight - 40;
        bback2.setBounds(idialogwidth - 50 - 2 * ibw, iy, ibw, ibh);
        bnext2.setBounds(idialogwidth - 50 - ibw, iy, ibw, ibh);

// Panel3
        iy = 20;
        agbdsktopsize.setBounds(20, 20, idialogwidth - 40 - x_insets, idialogheight - itfheight - 70);
        iy += itfheight;
        cstandard.setBounds(50, iy, cstandard.getPreferredSize().width, itfheight);

        chstandard.setBounds(50 + (idialogwidth - 40 - x_insets - 100) / 2, iy,
                chstandard.getPreferredSize().width, itfheight);
        iy += itfheight + 5;

        cpxluserdef.setBounds(50, iy, cpxluserdef.getPreferredSize().width, itfheight);
        iy += itfheight + 5;

        // The width and height rows are indented to x=80, under the User-defined radio, to show
        // they belong to it.
        lwidth.setBounds(80, iy, (idialogwidth - 40 - x_insets - 160) / 2, itfheight);
        tfwidth.setBounds(80 + (idialogwidth - 40 - x_insets - 160) / 2, iy,
                (idialogwidth - 40 - x_insets - 100) / 2, itfheight);
        iy += itfheight + 10;

        lheight.setBounds(80, iy, (idialogwidth - 40 - x_insets - 160) / 2, itfheight);
        tfheight.setBounds(50 + (idialogwidth - 40 - x_insets - 100) / 2, iy,
                (idialogwidth - 40 - x_insets - 100) / 2, itfheight);
        iy += itfheight + 40;
        iy += itfheight + 20;

        iy = idialogheight - itfheight - 40;
        bback3.setBounds(idialogwidth - 50 - 2 * ibw, iy, ibw, ibh);
        bnext3.setBounds(idialogwidth - 50 - ibw, iy, ibw, ibh);

// Panel4
        agbinitial.setBounds(20, 20, idialogwidth - 40 - x_insets, idialogheight - itfheight - 140);
        iy = 20;
        cdesktop.setBounds(30, iy, cdesktop.getPreferredSize().width, itfheight);
        iy += itfheight + 10;

        cfile.setBounds(30, iy, cfile.getPreferredSize().width, itfheight);
        iy += itfheight;
        tffile.setBounds(50, iy, idialogwidth - 40 - x_insets - 100, itfheight);
        iy += itfheight;
        lworkdir.setBounds(50, iy, lworkdir.getPreferredSize().width, itfheight);
        iy += itfheight;
        tfworkdir.setBounds(50, iy, idialogwidth - 40 - x_insets - 100, itfheight);
        iy += itfheight + 20;

        iy = idialogheight - itfheight - 110;
        agbkeyboard.setBounds(20, iy, idialogwidth - 40 - x_insets, 60);
        lkey.setBounds(50, 5, lkey.getPreferredSize().width, itfheight);
        chkeyboard.setBounds(60 + lkey.getPreferredSize().width, 5, chkeyboard.getPreferredSize().width, itfheight);

        iy = idialogheight - itfheight - 40;
        bback4.setBounds(idialogwidth - 50 - 2 * ibw, iy, ibw, ibh);
        bnext4.setBounds(idialogwidth - 50 - ibw, iy, ibw, ibh);

// Panel4a
        iy = 20;
        agbicaprt.setBounds(20, 20, idialogwidth - 40 - x_insets, idialogheight - itfheight - 70);
        iy += itfheight + 20;
        // Screen4a places its label, field and buttons at fixed pixel positions rather than
        // positions derived from the dialog width.
        lprn.setBounds(30, iy, 130, itfheight);
        tfprn.setBounds(160, iy, 225, itfheight);
        iy += itfheight + 20;
        bcreatenew.setBounds(30, iy, ibw, ibh);
        bprnedit.setBounds(205 - ibw / 2, iy, ibw, ibh);
        bprnsearch.setBounds(385 - ibw, iy, ibw, ibh);

        iy = idialogheight - itfheight - 40;
        bback4a.setBounds(idialogwidth - 50 - 2 * ibw, iy, ibw, ibh);
        bnext4a.setBounds(idialogwidth - 50 - ibw, iy, ibw, ibh);

// Panel5
        iy = 20;
        // Save options use fixed 300-pixel widths; cmac is indented 10 pixels further so it
        // appears under the HTM option.
        agbsave.setBounds(20, 20, idialogwidth - 40 - x_insets, idialogheight - itfheight - 70);
        iy += itfheight + 20;
        chtml.setBounds(50, iy, 300, itfheight);
        iy += itfheight;
        cmac.setBounds(60, iy, 300, itfheight);
        iy += itfheight;
        ccfgfile.setBounds(50, iy, 300, itfheight);
        iy += itfheight + 20;

        iy = idialogheight - itfheight - 40;
        bback5.setBounds(idialogwidth - 50 - 2 * ibw, iy, ibw, ibh);
        bfinish.setBounds(idialogwidth - ibw - 25, iy, ibw, ibh);

    }

// Window-Events
    public void windowActivated(WindowEvent e) {}

    public void windowClosed(WindowEvent e) {}

    /**
     * Closing the window ends the whole program without saving anything.
     */
    public void windowClosing(WindowEvent e) {System.exit(0);}

    public void windowDeactivated(WindowEvent e) {}

    public void windowDeiconified(WindowEvent e) {}

    public void windowIconified(WindowEvent e) {}

    public void windowOpened(WindowEvent e) {}

// ItemEvents
    public void itemStateChanged(ItemEvent e)
    {
        // Every item event re-applies all the rules below from the current states, whichever
        // control fired, so each block reads as a rule that a given state implies.
        if (cuserdef.getState())
            tfport.setEditable(true);
        else
            tfport.setEditable(false);

        // The Mac checkbox sits inside the save box only while HTM is chosen; removing it keeps
        // its state, and Finish reads it only together with chtml.
        if (chtml.getState())
            agbsave.add(cmac);
        else
            agbsave.remove(cmac);

        if (cautolog.getState())
        {
            tfuserid.setEditable(true);
            tfpassword.setEditable(true);
            tfdomain.setEditable(true);
        }
        else
        {
            tfuserid.setEditable(false);
            tfpassword.setEditable(false);
            tfdomain.setEditable(false);
        }

        // With RDP, screen4a is taken out of the card list so Next from screen4 goes straight to
        // screen5.
        if (rdp.getState())
        {
            remove(screen4a);
        }

        // With ICA, screen5 is removed and re-added after screen4a, because CardLayout steps
        // through cards in the order they were added; without this screen4a would come after
        // screen5.
        if (ica.getState())
        {
            int isc5 = 0;
            // Removing the shown card makes CardLayout show another one, so the flag records
            // whether screen5 was showing and the show call below returns to it.
            if(screen5.isVisible())
                isc5=1;
            remove(screen5);
            add(screen4a, "screen4a");
            add(screen5, "screen5");
            if(isc5!=0)
                manager.show(frame,"screen5");
        }

        if (cstandard.getState())
        {
            tfwidth.setEditable(false);
            tfheight.setEditable(false);
        }

        if (cpxluserdef.getState())
        {
            tfwidth.setEditable(true);
            tfheight.setEditable(true);
        }

        if (cdesktop.getState())
        {
            tffile.setEditable(false);
            tfworkdir.setEditable(false);
        }

        if (cfile.getState())
        {
            tffile.setEditable(true);
            tfworkdir.setEditable(true);
        }

        // Fixed mode removes every broadcast and list control and re-adds the address, port and
        // search controls; removing a control that is not in the box does nothing and adding one
        // that already is just re-adds it, so repeating this is harmless.
        if (cfixed.getState())
        {
            agbtermserver.remove(cfirst);
            agbtermserver.remove(cbest);
            agbtermserver.remove(cshow);
            agbtermserver.remove(llistname);
            agbtermserver.remove(tflist);
            agbtermserver.remove(bcreatelist);
            agbtermserver.remove(beditlist);
            agbtermserver.remove(bsearchlist);
            agbtermserver.remove(cleast);
            agbtermserver.remove(cshowall);
            agbtermserver.remove(cparse);
            agbtermserver.remove(cbcreconnect);
            agbtermserver.remove(clistreconnect);
            agbtermserver.add(lip);
            agbtermserver.add(tfipadd);
            agbtermserver.add(lipport);
            agbtermserver.add(cdefault);
            agbtermserver.add(cuserdef);
            agbtermserver.add(tfport);
            agbtermserver.add(bsearch);
        }

        // Broadcast mode shows only the three strategy radios, plus the reconnect box while least
        // load is chosen, and hides the address, port, search and list controls.
        if (cbroadcast.getState())
        {
            agbtermserver.add(cfirst);
            agbtermserver.add(cbest);
            agbtermserver.add(cshow);
            // cbcreconnect belongs with least load; writeToFile also reads it only under cbest.
            if (cbest.getState())
                agbtermserver.add(cbcreconnect);
            else
                agbtermserver.remove(cbcreconnect);

            agbtermserver.remove(llistname);
            agbtermserver.remove(tflist);
            agbtermserver.remove(bcreatelist);
            agbtermserver.remove(beditlist);
            agbtermserver.remove(bsearchlist);
            agbtermserver.remove(cleast);
            agbtermserver.remove(cshowall);
            agbtermserver.remove(cparse);
            agbtermserver.remove(lip);
            agbtermserver.remove(tfipadd);
            agbtermserver.remove(bsearch);
            agbtermserver.remove(lipport);
            agbtermserver.remove(cdefault);
            agbtermserver.remove(cuserdef);
            agbtermserver.remove(tfport);
            agbtermserver.remove(clistreconnect);
        }

        // List mode shows the list-file field and its three buttons plus the list strategies;
        // clistreconnect follows the least-load choice just as in broadcast mode.
        if (clist.getState())
        {
            agbtermserver.remove(cfirst);
            agbtermserver.remove(cbest);
            agbtermserver.remove(cshow);
            agbtermserver.add(llistname);
            agbtermserver.add(tflist);
            agbtermserver.add(bcreatelist);
            agbtermserver.add(beditlist);
            agbtermserver.add(bsearchlist);
            agbtermserver.add(cleast);
            agbtermserver.add(cshowall);
            agbtermserver.add(cparse);
            if (cleast.getState())
                agbtermserver.add(clistreconnect);
            else
                agbtermserver.remove(clistreconnect);
            agbtermserver.remove(lip);
            agbtermserver.remove(tfipadd);
            agbtermserver.remove(bsearch);
            agbtermserver.remove(lipport);
            agbtermserver.remove(cdefault);
            agbtermserver.remove(cuserdef);
            agbtermserver.remove(tfport);
            agbtermserver.remove(cbcreconnect);
        }
        // After cards are added or removed, if screen1 is showing it is shown again as the first
        // card so the wizard stays on the page the user was on.
        if(screen1.isVisible())
            manager.first(this);
        // Repaint so added or removed controls are redrawn.
        repaint();
    }

// ActionEvents

    public void actionPerformed(ActionEvent e)
    {
// Button 'Cancel'
        if (e.getActionCommand() == "Cancel")
            System.exit(0);

// Buttons Next and Back
        if (e.getActionCommand() == "Next")
            manager.next(frame);
        // Next and Back step through whichever cards are present, so with RDP they skip screen4a.
        if (e.getActionCommand() == "Back")
            manager.previous(frame);

// Button Search List
        if (e.getActionCommand() == "Search List")
        {
            // Opens a load dialog pre-filled with an *.lst pattern; a null file name means the
            // dialog was cancelled, and the handler returns leaving tflist unchanged.
            FileDialog fd = new FileDialog(this, "Search List File", FileDialog.LOAD);
            fd.setFile("*.lst");
            fd.show();
            if (fd.getFile() == null)
                return;
            tflist.setText(fd.getDirectory() + fd.getFile());
        }
// Button Edit List
        if (e.getActionCommand() == "Edit List")
        {
            // With no list file named yet, the user first picks one; cancelling ends the handler
            // without opening the editor.
            if(tflist.getText().equals(""))
            {
                filedialog = new FileDialog(frame, "Search List File To Edit", FileDialog.LOAD);
                filedialog.setBounds(100, 100, 500, 400);
                filedialog.setFile("*.lst");
                filedialog.show();
                if (filedialog.getFile() == null)
                    return;
                tflist.setText(filedialog.getDirectory() + filedialog.getFile());
            }
            // Tested again because the dialog above may just have filled the field; the editor
            // receives the path as a File.
            if (!tflist.getText().equals(""))
            {
                File list = new File(tflist.getText());
                JWTeditlist p = new JWTeditlist(this, "Edit Listfile " + tflist.getText(), list);
                p.show();
            }
        }

// Button Create List
        if (e.getActionCommand() == "Create List")
        {
            // Passing null asks JWTeditlist for a new list; after show returns, a non-null p.file
            // supplies the path put into tflist.
            JWTeditlist p = new JWTeditlist(this, "Create Listfile", null);
            p.show();
            if (!(p.file == null))
                tflist.setText(p.file.getPath());
        }

// Button Search Server
        if (e.getActionCommand() == "Search Server")
        {
            // The search dialog is told whether RDP is selected; after show returns, its
            // selectedServer holds the choice, and an empty value skips the update.
            JWTserversAvailable p = new JWTserversAvailable(this, rdp.getState());
            p.setBounds(125, 125, 300, 250);
            p.show();
            if (!p.selectedServer.equals(""))
            {
                int i=0;
                // selectedServer is split around '|': the name ends one character before it and
                // the port starts two after it, so 'host | 3389' gives name 'host' (substring 0 to
                // 4) and port '3389' (from index 7).
                int iClose = p.selectedServer.indexOf("|");
                tfipadd.setText(p.selectedServer.substring(0,iClose-1));
                try
                {
                    // If the text after the bar is not a number, the error is printed and i stays
                    // 0, which matches neither default port, so the text goes into the
                    // user-defined port field.
                    i = Integer.parseInt(p.selectedServer.substring(iClose+2));
                }
                catch(NumberFormatException ex)
                {
                    System.out.println(ex);
                }
                // A port equal to the protocol's default, 3389 for RDP or 1494 for ICA, the same
                // values writeToFile writes for Default, selects Default and clears the field; any
                // other port selects User-defined and fills it. setState fires no item event, so
                // tfport's editable state is set here by hand.
                if(rdp.getState())
                {
                    if(i!=3389)
                    {
                        cuserdef.setState(true);
                        tfport.setEditable(true);
                        tfport.setText(p.selectedServer.substring(iClose+2));
                    }
                    else
                    {
                        cdefault.setState(true);
                        tfport.setText("");
                        tfport.setEditable(false);
                    }
                }
                else
                {
                    if(i!=1494)
                    {
                        cuserdef.setState(true);
                        tfport.setEditable(true);
                        tfport.setText(p.selectedServer.substring(iClose+2));
                    }
                    else
                    {
                        cdefault.setState(true);
                        tfport.setText("");
                        tfport.setEditable(false);
                    }
                }
            }
            // The dialog is disposed once its result has been read.
            p.dispose();
            p=null;
        }

// button edit interface def-file
        if (e.getActionCommand() == "Edit Prn")
        {
            // Same pattern as Edit List: pick a *.pcg file if the field is empty, then open
            // JWTeditprt on it.
            if(tfprn.getText().equals(""))
            {
                filedialog = new FileDialog(frame, "Search Interface Definition File To Edit", FileDialog.LOAD);
                filedialog.setBounds(100, 100, 500, 400);
                filedialog.setFile("*.pcg");
                filedialog.show();
                if (filedialog.getFile() == null)
                    return;
                tfprn.setText(filedialog.getDirectory() + filedialog.getFile());
            }
            if (!tfprn.getText().equals(""))
            {
                File list = new File(tfprn.getText());
                JWTeditprt p = new JWTeditprt(this, "Edit Interface Configuration File " + tfprn.getText(), list);
                p.show();
            }
        }

// button create interface def-file
        if (e.getActionCommand() == "Create")
        {
            JWTeditprt p = new JWTeditprt(this, "Create interface configuration", null);
            p.show();
        }

// Button 'Finish'
        if (e.getActionCommand() == "Finish")
        {
// eingabe-checks
            if (cfixed.getState() && tfipadd.getText().equals(""))
            {
                // Checks run in this order and stop at the first failure, which shows its message
                // and switches to the card holding the offending field: server name and port on
                // screen1, auto-logon on screen2, size on screen3, program on screen4.
                JWTconfiginfodlg.showinfo(this, msgip, 0);
                manager.first(frame);
                return;
            }
            // All three auto-logon fields must be non-empty while auto-logon is on; the text is
            // not trimmed, so a single space counts as filled.
            if (cautolog.getState() && (tfuserid.getText().equals("") || tfpassword.getText().equals("") || tfdomain.getText().equals("")))
            {
                JWTconfiginfodlg.showinfo(this, msgauto, 0);
                manager.show(frame, "screen2");
                return;
            }
            // The port is parsed only while User-defined is on; the parsed value is discarded and
            // the text is written as typed, and Integer.parseInt rejects surrounding spaces, so '
            // 80' fails.
            if (!cdefault.getState())
                try
                {
                    Integer.parseInt(tfport.getText());
                }
                catch (NumberFormatException ne)
                {
                    JWTconfiginfodlg.showinfo(this, msgport, 0);
                    manager.first(frame);
                    return;
                }

            // In list mode a list-file name is required; whether the file exists is not checked
            // here.
            if (clist.getState() && tflist.getText().equals(""))
            {
                JWTconfiginfodlg.showinfo(this, msglist, 0);
                manager.first(frame);
                return;
            }

            // A user-defined size must parse as integers within 300..1600 by 200..1200, bounds
            // included; 1024 by 768 passes, while 1700 by 768 or an empty field shows msgsize and
            // returns to screen3.
            if (cpxluserdef.getState())
            {
                try
                {
                    int width = Integer.parseInt(tfwidth.getText());
                    int height = Integer.parseInt(tfheight.getText());
                    if ((width < 300 || width > 1600) || (height < 200 || height > 1200))
                    {
                        JWTconfiginfodlg.showinfo(this, msgsize, 0);
                        manager.show(frame, "screen3");
                        return;
                    }
                }
                catch (NumberFormatException ne)
                {
                    JWTconfiginfodlg.showinfo(this, msgsize, 0);
                    manager.show(frame, "screen3");
                    return;
                }
            }

            // A program start needs a file name; the working directory may stay empty and is then
            // left out of the output.
            if (cfile.getState() && tffile.getText().equals(""))
            {
                JWTconfiginfodlg.showinfo(this, msgfile, 0);
                manager.show(frame, "screen4");
                return;
            }

            // The suggested name depends on the format, a *.htm pattern for HTML or jwt.cfg for
            // the cfg file; cancelling returns to the wizard with nothing written.
            filedialog = new FileDialog(frame, "Save Configuration File", FileDialog.SAVE);
            filedialog.setBounds(100, 100, 500, 400);
            if (chtml.getState())
                filedialog.setFile("*.htm");
            else
                filedialog.setFile("jwt.cfg");
            filedialog.show();
            if (filedialog.getFile() == null)
                return;
            try
            {
                // The file is created or overwritten in the chosen directory and filled by
                // writeToFile from the current control states; ismac false selects the regular
                // HTML head.
                File cfgfile = new File(filedialog.getDirectory(), filedialog.getFile());
                FileOutputStream out = new FileOutputStream(cfgfile);
                writeToFile(out,false);
                out.close();
                // The saved name, without its directory, seeds the suggested Mac file name.
                String filename = cfgfile.getName();

                if (chtml.getState() && cmac.getState())
                {
                    filedialog = new FileDialog(frame, "Save html-File for Mac", FileDialog.SAVE);
                    filedialog.setBounds(100, 100, 500, 400);
                    // The regex strips the last extension: 'jwt.htm' becomes 'jwt', so the
                    // suggestion is 'jwt_mac.htm'; a name with no dot keeps its full text before
                    // '_mac.htm'.
                    filedialog.setFile(filename.replaceFirst("\\.[^.]*$", "") + "_mac" + ".htm");
                    filedialog.show();
                    // Cancelling here returns to the wizard without exiting, with the main file
                    // already written.
                    if (filedialog.getFile() == null)
                        return;
                    cfgfile = new File(filedialog.getDirectory(), filedialog.getFile());
                    out = new FileOutputStream(cfgfile);
                    writeToFile(out,true);
                    out.close();
                }
            }
            catch(IOException ioe)
            {
                JWTconfiginfodlg.showinfo(this, msgsave, 0);
                return;
            }
            // Reaching this line means every requested file was written, so the program ends.
            System.exit(0);
        }
// button Search for Interface Configuration File
        if (e.getActionCommand() == "searchprn")
        {
            // Lets the user pick an existing *.pcg interface file; the full path goes into tfprn
            // and, for ICA, becomes the PRTFILE entry.
            filedialog = new FileDialog(frame, "Interface Configuration File", FileDialog.LOAD);
            filedialog.setBounds(100, 100, 500, 400);
            filedialog.setFile("*.pcg");
            filedialog.show();
            if (filedialog.getFile() == null)
                return;
            tfprn.setText(filedialog.getDirectory() + filedialog.getFile());
        }
    }   //actionPerformed
    /**
     * Writes the whole configuration to out, one entry per line ending in CR LF, in this order:
     * EMU, IPPORT, PRTFILE for ICA, SSL, the server-mode lines, auto-logon, size, start program
     * and KEYBOARD, wrapped in HTML mode between a head chosen by ismac and the closing tags.
     * getBytes encodes with the platform default charset. On success the caller closes out; on
     * IOException this method closes it before rethrowing.
     */
    public void writeToFile(FileOutputStream out, boolean ismac) throws IOException
    {
        try
        {

            // HTML mode turns each KEY=value into a param tag with name KEY and value value, so
            // the same writes below serve both formats.
            if (chtml.getState())
            {
                prefix = "<param name=\"";
                equal = "\" value=\"";
                ends = "\">";
                if(!ismac)
                    for (int k = 0; k < beginhtml.length; k++)
                    {
                        out.write(beginhtml[k].getBytes());
                        out.write('\r');
                        out.write('\n');
                    }
                else
                    for (int k = 0; k < beginmachtml.length; k++)
                    {
                        out.write(beginmachtml[k].getBytes());
                        out.write('\r');
                        out.write('\n');
                    }
            }
            else
            {
                prefix = "";
                equal = "=";
                ends = "";
            }
// write protocol
            out.write((prefix + semu + equal).getBytes());
            // The protocol decides both the EMU value and the port written while Default is on,
            // 3389 for RDP and 1494 for ICA; a user-defined port is written as typed. A cfg file
            // for RDP with defaults thus starts with EMU=RDP and then IPPORT=3389.
            if (rdp.getState())
            {
                out.write(("RDP" + ends).getBytes());
                out.write('\r');
                out.write('\n');
                out.write((prefix + sipo + equal).getBytes());
                if (cdefault.getState())
                    out.write("3389".getBytes());
                else
                    out.write(tfport.getText().getBytes());
                out.write(ends.getBytes());
                out.write('\r');
                out.write('\n');
            }
            else
            {
                out.write(("ICA" + ends).getBytes());
                out.write('\r');
                out.write('\n');
                out.write((prefix + sipo + equal).getBytes());
                if (cdefault.getState())
                    out.write("1494".getBytes());
                else
                    out.write(tfport.getText().getBytes());
                out.write(ends.getBytes());
                out.write('\r');
                out.write('\n');
                // PRTFILE is written only for ICA and only when an interface file was named on
                // screen4a.
                if(!tfprn.getText().equals(""))
                {
                    out.write((prefix+"PRTFILE"+equal+tfprn.getText()+ends).getBytes());
                    out.write('\r');
                    out.write('\n');
                }
            }

            // SSL appears only when ticked, with the value YES; otherwise no SSL entry is written
            // at all.
            if(cssl.getState())
            {
                out.write((prefix+"SSL"+equal).getBytes());
                out.write("YES".getBytes());
                out.write(ends.getBytes());
                out.write('\r');
                out.write('\n');
            }

// servername
            if (cfixed.getState())
            {
                // Fixed mode writes the entered name or address under the IPADDRESS key.
                out.write((prefix + sip + equal).getBytes());
                out.write(tfipadd.getText().getBytes());
                out.write(ends.getBytes());
                out.write('\r');
                out.write('\n');
            }
            if (cbroadcast.getState())
            {
                out.write((prefix + "BROADCAST" + equal).getBytes());
                // Only one broadcast radio is on, so one value follows the BROADCAST key: FIRST,
                // SHOW, or for least load BEST, replaced by RECONNECT when its reconnect box is
                // ticked.
                if (cfirst.getState())
                    out.write("FIRST".getBytes());
                if (cbest.getState())
                {
                    if (cbcreconnect.getState())
                        out.write("RECONNECT".getBytes());
                    else
                        out.write("BEST".getBytes());
                }
                if (cshow.getState())
                    out.write("SHOW".getBytes());
                out.write(ends.getBytes());
                out.write('\r');
                out.write('\n');

            }
            // List mode writes two entries: LIST with the strategy, using the same values as
            // broadcast with parse mapping to FIRST and show-all to SHOW, then LISTFILE with the
            // list-file path.
            if (clist.getState())
            {
                out.write((prefix + "LIST" + equal).getBytes());
                if (cleast.getState())
                {
                    if (clistreconnect.getState())
                        out.write("RECONNECT".getBytes());
                    else
                        out.write("BEST".getBytes());
                }
                if (cparse.getState())
                    out.write("FIRST".getBytes());
                if (cshowall.getState())
                    out.write("SHOW".getBytes());
                out.write(ends.getBytes());
                out.write('\r');
                out.write('\n');
                out.write((prefix+"LISTFILE"+equal).getBytes());
                out.write(tflist.getText().getBytes());
                out.write(ends.getBytes());
                out.write('\r');
                out.write('\n');
            }

// credentials
            if (cautolog.getState())
            {
                // Auto-logon writes AUTOCON=YES, then USERID, DOMAIN and PASSWORD in that order,
                // each with the field text unchanged.
                out.write((prefix + sauto + equal + "YES" + ends).getBytes());
                out.write('\r');
                out.write('\n');
                out.write((prefix + suser + equal + tfuserid.getText() + ends).getBytes());
                out.write('\r');
                out.write('\n');
                out.write((prefix + sdom + equal + tfdomain.getText() + ends).getBytes());
                out.write('\r');
                out.write('\n');
                out.write((prefix + spwd + equal + tfpassword.getText() + ends).getBytes());
                out.write('\r');
                out.write('\n');
            }

// screensize
            if (cstandard.getState())
            {
                out.write((prefix + swid + equal).getBytes());
                // Indexes 0 to 3 follow the chstandard item order: 800 x 600, the initial choice
                // at index 1, writes WIDTH=800 and HEIGHT=600. Any other index would leave the
                // value empty after the key.
                switch (chstandard.getSelectedIndex())
                {
                    case 0: out.write("640".getBytes()); break;
                    case 1: out.write("800".getBytes()); break;
                    case 2: out.write("1024".getBytes()); break;
                    case 3: out.write("1280".getBytes()); break;
                }
                out.write(ends.getBytes());
                out.write('\r');
                out.write('\n');
                out.write((prefix + shei + equal).getBytes());
                switch (chstandard.getSelectedIndex())
                {
                    case 0: out.write("480".getBytes()); break;
                    case 1: out.write("600".getBytes()); break;
                    case 2: out.write("768".getBytes()); break;
                    case 3: out.write("1024".getBytes()); break;
                }
                out.write(ends.getBytes());
                out.write('\r');
                out.write('\n');
            }
            else
            {
                // User-defined sizes are written as typed; Finish has already checked that they
                // parse within range.
                out.write((prefix + swid + equal + tfwidth.getText() + ends).getBytes());
                out.write('\r');
                out.write('\n');
                out.write((prefix + shei + equal + tfheight.getText() + ends).getBytes());
                out.write('\r');
                out.write('\n');
            }

// startswith
            if (cfile.getState())
            {
                // ALTSHELL carries the program path; WORKDIR follows only when a working directory
                // was entered.
                out.write((prefix + "ALTSHELL" + equal + tffile.getText() + ends).getBytes());
                out.write('\r');
                out.write('\n');
                if (!tfworkdir.getText().equals(""))
                {
                    out.write((prefix + "WORKDIR" + equal + tfworkdir.getText() + ends).getBytes());
                    out.write('\r');
                    out.write('\n');
                }
            }

// keyboard
            out.write((prefix + "KEYBOARD" + equal).getBytes());
            // The keyboard item is uppercased, so US stays US and french becomes FRENCH.
            out.write(chkeyboard.getSelectedItem().toUpperCase().getBytes());
            out.write(ends.getBytes());
            out.write('\r');
            out.write('\n');

            if (chtml.getState())
            {
                for (int k = 0; k < endhtml.length; k++)
                {
                    out.write(endhtml[k].getBytes());
                    out.write('\r');
                    out.write('\n');
                }
            }
        }
        catch (IOException e)
        {
            // The stream is closed here because, once the exception propagates, the caller skips
            // its own close and goes straight to its catch.
            out.close();
            throw e;
        }
    }
}
