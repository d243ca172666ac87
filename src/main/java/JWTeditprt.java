/*
 * A modal dialog that edits a list of interface entries and reads and writes them as a text file.
 * Each entry is either a printer (name, driver, port, optional comment) or a COM port (name, port,
 * optional input port), stored in the file as a bracketed header followed by "key = value" lines.
 * The constructor builds the widgets and, given a file, parses it into rows of the form "TYPE |
 * name | driver | port | inport | comment" in the AWT list. Those pipe-separated rows are the only
 * record of the entries: Add To List builds them from the text fields, and Save splits them apart
 * again to write the file. The type choice swaps which input fields are on the panel and lays them
 * out again at fixed coordinates.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class JWTeditprt extends Dialog
  implements WindowListener,ActionListener,ItemListener
{

    /**
     * Owning frame, cast from the constructor's parent; it owns the message and file dialogs and
     * receives the saved file's name in its tfprn field.
     */
    private JDJWTconfig frame;

    /**
     * Shown when a printer entry lacks a name, driver or port.
     */
    private String[]  msglist = { "To add an entry to the list, you must specify a printer,",
                                  "a driver and a port. You can optionally enter a comment." };
    /**
     * Shown when Save is pressed while the list has no rows.
     */
    private String[]  msglist2 = { "The list is empty. Please enter an interface definition",
                                   " and click on \"Add To List\"." };
    /**
     * Shown when a COM entry lacks a name or port.
     */
    private String[]  msglist3 = { "To add an entry to the list, you must specify a name and",
                                   "a port. You can optionally enter a comment and an input port." };
    private String[]  msgsave = { "The file could not be saved. Please choose another file." };
    private String[]  msgread = { "The file could not be read completely." };
    FileOutputStream fos;
    FileInputStream fis;
    /**
     * File being edited; it stays null until the Save dialog supplies one, and is set back to null
     * when a write fails so the next Save asks again.
     */
    File            file;
    private String   sheader = "[PRT]";
    /**
     * Running vertical position that arrangecomp advances while stacking rows.
     */
    int              y;
    int              fieldHeight;
    /**
     * Set in addNotify; arrangecomp pins Cancel and Save relative to it.
     */
    int              dialogHeight;
    int              buttonWidth;
    int              buttonHeight;
    FileDialog       filedialog;
    static String    title;
    /**
     * Selected entry kind, 0 for Printer and 1 for COM port, matching the Choice indices; addcomp
     * and arrangecomp decide which fields to place from it.
     */
    private int type=0;
    Panel panel;
    Button bsave,baddto,bremove,bcancel;
    Label lname,ldriver,lport,lcomment,lprinters,linport,ltype;
    TextField tfname,tfdriver,tfport,tfcomment,tfinport;
    List llist;
    Choice chtype;

  public JWTeditprt(Frame parent, String dialogname, File file)
    {
        super(parent, dialogname, true);
        frame = (JDJWTconfig) parent;
        this.file=file;
        this.setResizable(false);
        this.addWindowListener(this);

// ------panel---------------------
        panel=new Panel();
        panel.setBackground(Color.lightGray);
        // With a null layout every component is placed by explicit setBounds in arrangecomp or
        // addNotify, so any new component needs coordinates there.
        panel.setLayout(null);
        add(panel);

// ------ltype---------------------
        ltype=new Label("Type:");
        chtype=new Choice();
        chtype.add("Printer");
        chtype.add("COM port");
        // Starts on Printer so the Choice agrees with type = 0.
        chtype.select(type);
        chtype.addItemListener(this);

// ------lname---------------------
        lname=new Label("Name:");
        tfname=new TextField();

// ------ldriver-------------------
        ldriver=new Label("Driver:");
        tfdriver=new TextField();

// ------lport---------------------
        lport=new Label("Port:");
        tfport=new TextField();

// ------lcomment------------------
        lcomment=new Label("Comment:");
        tfcomment=new TextField();

// ------linport-------------------
        linport=new Label("Input port:");
        tfinport  =new TextField();

// ------lprinters-----------------
        lprinters=new Label("Type | Name | Driver | Port | In port | Comment");
        // The header label, list and buttons stay on the panel permanently; only the
        // type-dependent fields are added and removed by addcomp and removecomp.
        panel.add(lprinters);

// ------baddto--------------------
        baddto=new Button("Add To List");
        baddto.setActionCommand("Add To List");
        baddto.addActionListener(this);
        panel.add(baddto);

// ------llist---------------------
        llist=new List();
        panel.add(llist);
// ------bremove-------------------
        bremove=new Button("Remove");
        bremove.setActionCommand("Remove");
        bremove.addActionListener(this);
        panel.add(bremove);

// ------bcancel-------------------
        bcancel=new Button("Cancel");
        bcancel.setActionCommand("Cancel");
        bcancel.addActionListener(this);
        panel.add(bcancel);

// ------bsave---------------------
        bsave=new Button("Save");
        bsave.setActionCommand("Save");
        bsave.addActionListener(this);
        panel.add(bsave);

        // Adds only the fields for the current type; the others stay off the panel until the
        // choice changes.
        addcomp();

        if(file!=null)
        {
            try
            {
                int all,d,nx,ny;
                fis=new FileInputStream(file);
                // The buffer is sized from available() and filled by repeated reads, so the whole
                // file is parsed from memory.
                all=fis.available();
                byte[] buffer=new byte[all];
                int bytesRead=0;
                int index;
                for(;bytesRead < all;)
                    bytesRead += fis.read(buffer,bytesRead,all-bytesRead);
                fis.close();
                // Fields of the entry being collected; they carry over from line to line until the
                // next header or the end of the buffer flushes them.
                String   value=null,tagname=null,itemtype=null,name=null,driver=null,port=null,inport=null,comment=null;

                // parse "key = value" lines; a line starting with '[' begins a new entry
                int index2;
                // Each pass handles one line; index2 stops at the newline (0x0a), is stepped past
                // it and becomes the next line's start.
                for(index=0;index < all;index=index2)
                {
                    for(index2=index;index2 < all && buffer[index2]!=0x0a;index2++);
                    // Skips leading bytes of 32 or less, i.e. spaces and control characters.
                    for(;index < all && (buffer[index] & 0xff) <= 32;index++);
                    d=index2;
                    // Walks d back from the newline over trailing whitespace, including a carriage
                    // return; after d++ it is the exclusive end of the trimmed line. For "name =
                    // lp1\r\n" with the line starting at 0, d ends at 10.
                    for(index2++;d > index && (buffer[d] & 0xff) <= 32;d--);
                    d++;
                    // nx stops at the '=' (0x3d), or at d if the line has none.
                    for(nx=index;nx < d && buffer[nx]!=0x3d;nx++);
                    // ny starts after the '=' and nx walks back over spaces before it, so after
                    // nx++ the key is index..nx. For "name = lp1" the key is "name" (0 to 4) and
                    // the value starts at 7, giving "lp1". Without an '=' the key is the whole
                    // trimmed line, e.g. "[PRT]", and ny passes d, so the value is null.
                    for(ny=nx+1,nx--; nx > index && (buffer[nx] & 0xff) <= 32;nx--);
                    nx++;
                    for(;ny < d && (buffer[ny] & 0xff) <= 32;ny++);
                    // At least one key character is required, so a blank line or one starting with
                    // '=' gives a null tag and is ignored.
                    if(nx > index)
                        tagname=new String(buffer,index,nx-index);
                    else
                        tagname=null;
                    if(d > ny)
                        value=new String(buffer,ny,d-ny);
                    else
                        value=null;
                    // A header line flushes the previous entry, but only if it had both a name and
                    // a recognised type.
                    if(tagname!=null && tagname.charAt(0)=='[')
                    {
                        if(name!=null && itemtype!=null)
                        {
                            llist.add(makeliststring(name,itemtype,driver,port,inport,comment));
                            name=null;
                        }
                        driver=port=inport=comment=itemtype=null;
                        // Matches only the first four characters, ignoring case; any other header
                        // leaves itemtype null, so its keys are collected but never listed.
                        if(tagname.regionMatches(true,0,"[PRT",0,4))
                            itemtype="PRT";
                        else if(tagname.regionMatches(true,0,"[COM",0,4))
                            itemtype="COM";
                    }
                    else if(tagname!=null && value!=null)
                    {
                        // Keys match case-insensitively, unknown keys are ignored and a repeated
                        // key keeps its last value.
                        if(tagname.equalsIgnoreCase("NAME"))
                            name=value;
                        else if(tagname.equalsIgnoreCase("DRIVER"))
                             driver=value;
                        else if(tagname.equalsIgnoreCase("PORT"))
                            port=value;
                        else if(tagname.equalsIgnoreCase("INPORT"))
                            inport=value;
                        else if(tagname.equalsIgnoreCase("COMMENT"))
                            comment=value;
                    }
                }
                // The last entry has no following header to flush it, so it is flushed here.
                if(name!=null && itemtype!=null)
                {
                    llist.add(makeliststring(name,itemtype,driver,port,inport,comment));
                }
            }
            catch (FileNotFoundException err) { }
            catch (IOException err)
            {
                // A missing file (handler above) just leaves the list empty; a read error closes
                // the stream and shows msgread.
                try
                {
                    fis.close();
                }
                catch (IOException e) { }
                JWTconfiginfodlg.showinfo(this.frame,msgread,0);
            }
            catch (Exception err) {  err.printStackTrace(); }
        }
    }

    /**
     * Builds the pipe-separated row used everywhere in this dialog; a null driver, inport or
     * comment becomes an empty column, so every row has five separators. Example: type PRT, name
     * lp1, driver d, port p and the rest null give "PRT | lp1 | d | p |  | ".
     */
    String makeliststring(String name,String type,String driver,String port,String inport,String comment)
    {
      StringBuffer sb=new StringBuffer();
      sb.append(type);sb.append(" | ");sb.append(name);sb.append(" | ");
      if(driver!=null)
        sb.append(driver);
      sb.append(" | ");sb.append(port);sb.append(" | ");
      if(inport!=null)
        sb.append(inport);
      sb.append(" | ");
      if(comment!=null)
        sb.append(comment);
      return sb.toString();
    }

    /**
     * Preferred sizes are known only once the peer exists, so measuring and layout happen here
     * rather than in the constructor. The height is seven button heights plus 270; 25-pixel
     * buttons give 445.
     */
    public void addNotify()
    {
        super.addNotify();
        fieldHeight  = tfname.getPreferredSize().height;
        buttonWidth  = baddto.getPreferredSize().width;
        buttonHeight = baddto.getPreferredSize().height;
        dialogHeight = 7*buttonHeight+270;
        this.setBounds(125,125,450, dialogHeight);
        arrangecomp();
    }

    /**
     * Stacks rows from y = 30, each fieldHeight + 5 below the last. Add To List sits beside the
     * port row for printers and beside the input-port row for COM, and Remove goes below. It uses
     * the sizes set in addNotify, so it must run after that.
     */
    void arrangecomp()
    {
        y=30;
        ltype.setBounds(      40,y,100,fieldHeight);
        chtype.setBounds(    150,y,150,fieldHeight);
        y=y+fieldHeight+5;
        lname.setBounds(      40,y,100,fieldHeight);
        tfname.setBounds(    150,y,150,fieldHeight);
        y=y+fieldHeight+5;
        if(type==0)
        {
          ldriver.setBounds(    40,y,100,fieldHeight);
          tfdriver.setBounds(  150,y,150,fieldHeight);
          y=y+fieldHeight+5;
          lport.setBounds(      40,y,110,fieldHeight);
          tfport.setBounds(    150,y,100,fieldHeight);
          baddto.setBounds(    325,y,buttonWidth,buttonHeight);
          y=y+fieldHeight+5;
          lcomment.setBounds(   40,y,110,fieldHeight);
          tfcomment.setBounds( 150,y,150,fieldHeight);
        }
        if(type==1)
        {
          lport.setBounds(      40,y,100,fieldHeight);
          tfport.setBounds(    150,y,150,fieldHeight);
          y=y+fieldHeight+5;
          linport.setBounds(  40,y,110,fieldHeight);
          tfinport.setBounds(150,y,100,fieldHeight);
          baddto.setBounds(    325,y,buttonWidth,buttonHeight);
          y=y+fieldHeight+5;
        }
        bremove.setBounds( 325,y,buttonWidth,buttonHeight);
        y=y+buttonHeight+10;
        lprinters.setBounds( 40,y,300,fieldHeight);
        y=y+fieldHeight;
        llist.setBounds(     40,y,360,150);
        // Cancel and Save are pinned two button heights plus 20 above the dialog's bottom edge,
        // however many rows were stacked above.
        y=dialogHeight-buttonHeight-buttonHeight-20;
        bcancel.setBounds(    40,y,buttonWidth, buttonHeight);
        bsave.setBounds(     325,y,buttonWidth, buttonHeight);
        panel.repaint();
    }

    /**
     * Printers get driver and comment fields, COM ports get the input-port field; name and port
     * are common to both.
     */
    void addcomp()
    {
       panel.add(ltype);panel.add(chtype);
       panel.add(lname);panel.add(tfname);
       if(type==0)
         {panel.add(ldriver);panel.add(tfdriver);}
       panel.add(lport);panel.add(tfport);
       if(type==1)
         {panel.add(linport);panel.add(tfinport);}
       if(type==0)
         {panel.add(lcomment);panel.add(tfcomment);}
    }

    /**
     * Removes every type-dependent field whatever the current type, so that addcomp can add the
     * right set afresh.
     */
    void removecomp()
    {
       panel.remove(ltype);panel.remove(chtype);
       panel.remove(lname);panel.remove(tfname);
       panel.remove(ldriver);panel.remove(tfdriver);
       panel.remove(lport);panel.remove(tfport);
       panel.remove(linport);panel.remove(tfinport);
       panel.remove(lcomment);panel.remove(tfcomment);
    }

    public void windowActivated  (WindowEvent evt) {}
    public void windowClosed (WindowEvent evt) {}
    /**
     * Closing only hides the dialog; nothing is saved.
     */
    public void windowClosing  (WindowEvent evt)
    {
        this.setVisible(false);
    }
    public void windowDeactivated(WindowEvent evt) {}
    public void windowDeiconified(WindowEvent evt) {}
    public void windowIconified(WindowEvent evt)   {}
    public void windowOpened(WindowEvent evt)      {}

    public void itemStateChanged(ItemEvent evt)
    {
      if(evt.getSource()==chtype)
      {
        int t=chtype.getSelectedIndex();
        // Lays the fields out again only when the kind really changes; text typed into the fields
        // is kept across the switch.
        if(t!=type)
        {
          type=t;
          // Old fields come off, positions are recomputed for the new type, then the new set is
          // added.
          removecomp();
          arrangecomp();
          addcomp();
        }
      }
    }

    public void actionPerformed(ActionEvent evt)
    {
        String buf;
        int ln,lc;

// ---------------------- Cancel
        if(evt.getActionCommand()=="Cancel")
        {
          this.setVisible(false);
        }

// ---------------------- Save
        if(evt.getActionCommand()=="Save")
        {
          // An empty list is never written; the user is told to add an entry first.
          if(llist.getItemCount()==0)
          {
            JWTconfiginfodlg.showinfo(this.frame,msglist2,0);
            return;
          }
          // The first Save without a file asks for one with a *.pcg pattern; cancelling that
          // dialog leaves the list and file unchanged.
          if (file == null)
          {
                filedialog = new FileDialog(this.frame, "Save interface configuration", FileDialog.SAVE);
                filedialog.setBounds(100, 100, 500, 400);
                filedialog.setFile("*.pcg");
                filedialog.show();
                if (filedialog.getFile() == null)
                    return;
                file = new File(filedialog.getDirectory(), filedialog.getFile());
          }
          try
          {
                // Rewrites the whole file from the list rows, one header per row and CRLF line
                // endings.
                fos = new FileOutputStream(file);
                for(int i=0;i<llist.getItemCount();i++)
                {
                  int itemtype;
                  buf=llist.getItem(i);
               // get type, Printer or COM
                  if(buf.regionMatches(0,"PRT",0,3))
                  {
                     itemtype=0;
                     fos.write("[PRT]".getBytes());
                  }
                  else if(buf.regionMatches(0,"COM",0,3))
                  {
                     itemtype=1;
                     fos.write("[COM]".getBytes());
                  }
                  else
                    continue;

               // get Name
                  lc= buf.indexOf('|');lc=lc+2;
                  // lc is two past the first '|', the start of the name column. Each column is
                  // read up to the next '|' and keeps its trailing space, which the parser trims.
                  // For "PRT | lp1 | d | p |  | c" this writes "lp1 " from 6 to 10.
                  fos.write(13);
                  fos.write(10);
                  fos.write("name = ".getBytes());
                  ln=buf.indexOf('|',lc);
                  fos.write(buf.substring(lc,ln).getBytes());
                  fos.write(13);
                  fos.write(10);

               // get driver
                  ln=ln+2;
                  // The driver column runs from two past the name's closing '|' to the next '|'.
                  // It is written only for printers, but COM rows still step over their empty
                  // driver column.
                  lc=buf.indexOf('|',ln);
                  if(itemtype==0)
                  {
                    fos.write("driver = ".getBytes());
                    fos.write(buf.substring(ln,lc).getBytes());
                    fos.write(13);
                    fos.write(10);
                  }

               // get port
                  lc=lc+2;
                  // The port is written for both kinds.
                  fos.write("port = ".getBytes());
                  ln=buf.indexOf('|',lc);
                  fos.write(buf.substring(lc,ln).getBytes());
                  fos.write(13);
                  fos.write(10);
               // get inport
                  lc=ln+2;
                  ln=buf.indexOf('|',lc);
                  if(itemtype==1)
                  {
                    // A length of 1 means the column holds only its separator space, as in "p |
                    // |" for a COM row with no input port, so no inport line is written; any
                    // non-empty input port gives at least 2.
                    if((ln-lc)>1)
                    {
                      fos.write("inport = ".getBytes());
                      fos.write(buf.substring(lc,ln).getBytes());
                      fos.write(13);
                      fos.write(10);
                    }
                  }
               // rest are comment
                  lc=ln+2;
                  // The comment is everything after the last separator's space; when it is empty,
                  // lc equals the row length and nothing is written.
                  if(itemtype==0 && lc!=buf.length())
                  {
                    fos.write("comment = ".getBytes());
                    ln=buf.length();
                    fos.write(buf.substring(lc,ln).getBytes());
                    fos.write(13);
                    fos.write(10);
                  }
              }
              fos.close();
          }
          catch (IOException err)
          {
                // On failure the file is forgotten, so the next Save opens the file dialog again,
                // and the dialog stays open.
                try
                {
                    if (fos != null)
                        fos.close();
                }
                catch (IOException e) {}
                file = null;
                JWTconfiginfodlg.showinfo(this.frame,msgsave,0);
                return;
          }
          // The file name goes to the parent frame and the dialog hides only after a complete
          // write.
          frame.tfprn.setText(file.getName());
          this.setVisible(false);
        }

// ---------------------- Add To List
        if(evt.getActionCommand()=="Add To List")
        {
          if(type==0)
          {
            // Printers need a name, driver and port; the input-port column is left empty as "|  |"
            // so the columns line up with makeliststring's layout.
            if(tfname.getText().equals("") || tfport.getText().equals("")||
               tfdriver.getText().equals(""))
               JWTconfiginfodlg.showinfo(this.frame,msglist,0);
            else
            {
              buf="PRT | "+tfname.getText()+" | "+tfdriver.getText()+" | "+
                   tfport.getText()+" |  | "+ tfcomment.getText();
              llist.add(buf);
            }
          }
          else if(type==1)
          {
            // COM ports need a name and port.
            if(tfname.getText().equals("") || tfport.getText().equals(""))
              JWTconfiginfodlg.showinfo(this.frame,msglist3,0);
            else
            {
              // COM rows leave the driver column empty and end with " |" and no comment, which
              // still gives Save a closing '|' for the input-port column.
              buf="COM | "+tfname.getText()+" |  | "+
                   tfport.getText()+" | "+ tfinport.getText()+" |";
              llist.add(buf);
            }
          }
        }

// ---------------------- Remove
        if(evt.getActionCommand()=="Remove")
        {
            // Remove does nothing when no row is selected.
            if(llist.getSelectedItem()==null)
              return;
            llist.remove(llist.getSelectedIndex());
            return;
        }
    }
}
