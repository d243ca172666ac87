import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class JWTserversAvailable extends Dialog
  implements WindowListener,ActionListener,Runnable
{
  private static String servers="Available Terminal Servers";
  private JDJWTconfig frame;
  /**
   * Request payload, broadcast once by the constructor.
   */
  static final byte[] sendData    = {'H','O','B',' ','L','B',(byte)0,'Q',(byte)0,(byte)0x02,(byte)0};
  /**
   * Prefix that every reply must match byte for byte before its fields are parsed.
   */
  static final byte[] receiveData = {'H','O','B',' ','L','B',(byte)0,'R',(byte)0};
  Thread listenThread;
  /**
   * Parallel arrays with one slot per accepted reply, grown by copying in run(); index m in each
   * describes the same host, and a field the host did not send is stored as -1.
   */
  InetAddress[]       serverAddresses;
  int[]               serverLoad;
  int                 clientPort,hostPort,serverRdpPorts[],serverIcaPorts[];
  DatagramSocket      socket;
  DatagramPacket      response;
  /**
   * Written on the event thread and read by the listener thread, hence volatile; clearing it ends
   * the loop at its next check.
   */
  volatile boolean    shallRun=false;
  int                 buttonWidth,buttonHeight;
  public String       selectedServer;
  boolean             rdp;
  Panel panel;
  Button bchoose,bcancel;
  List list;
  Label label;

  // Constructor
  JWTserversAvailable(Frame parent,boolean rdp)
  {
    super(parent, servers, true);
    frame = (JDJWTconfig)parent;
    this.rdp=rdp;
    panel=new Panel();
    panel.setBackground(Color.lightGray);
    panel.setLayout(null);
    add(panel);

    this.setResizable(false);
    this.addWindowListener(this);

    label=new Label("Terminal Server | Port");
    panel.add(label);

    list=new List();
    panel.add(list);

    bchoose=new Button("Choose");
    bchoose.setActionCommand("Choose");
    bchoose.addActionListener(this);
    panel.add(bchoose);

    bcancel=new Button("Cancel");
    bcancel.setActionCommand("Cancel");
    bcancel.addActionListener(this);
    panel.add(bcancel);

    clientPort=4094;
    hostPort=4095;   // port to send to


    try
    {
      // Bind to any port number that is available.
      socket = new DatagramSocket();
    }
    catch (Exception err)
    {
      System.out.println ("Error new DatagramSocket :"+err);
      return;
    }

    try
    {
      // Receive buffer of 1536 bytes
      response = new DatagramPacket (new byte[1536],1536);
    }
    catch (Exception err)
    {
      System.out.println ("Error new DatagramPacket :"+err);
      return;
    }


    //start receiving thread
    listenThread = new Thread (this);
    // Set before start, so the thread's first check lets it enter the receive loop.
    shallRun=true;
    listenThread.start();

    // Gets the broadcast address.
    InetAddress server;
    try
    {
      // The jwt.broadcast system property can direct the request to a narrower broadcast address.
      server = InetAddress.getByName(System.getProperty("jwt.broadcast", "255.255.255.255"));
    }
    catch (Exception err)
    {
      System.out.println ("Error getByName 255.255.255.255 "+err);
      return;
    }

		/* send the broadcast packet */
    try
    {
        socket.send(new DatagramPacket(sendData, sendData.length,server,hostPort));
    }
    catch (Exception err)
    {
      System.out.println ("Error send 255.255.255.255 "+err);
      return;
    }
  }


  //receive broadcasts
  public void run()
  {
    InetAddress host=null;
    int length,index,load,rdpport,icaport,temp,n,m;
    byte[] buffer;

    // Loops until shallRun is cleared. A receive error ends the thread and is printed only while
    // the dialog is still running, so the exception raised when dispose closes the socket passes
    // silently.
    for(;;)
    {
      if(!shallRun)
          break;
      // A received datagram shrinks the packet's length, so it is reset to the full 1536-byte
      // buffer before every receive.
      try{response.setLength (1536);}
      catch (Exception err)
      {
        System.out.println ("Error CLLB setLength: "+err);
        return;
      }

      //receive a packet
      try{socket.receive (response);}
      catch (Exception err)
      {
        if(shallRun)
          System.out.println ("Error CLLB receive: "+err);
        return;
      }
      try
      {
        host=response.getAddress();
        buffer=response.getData();
        length=response.getLength();
      }
      catch(Exception e)
      {
        System.out.println("Error CLLB get...: "+e);
        continue;
      }
      if(length<=0)
      {
        System.out.println("Error CLLB read length: "+length);
        continue;
      }
      // Shorter replies and replies whose prefix differs are ignored.
      if(length>=receiveData.length)
      {
        for(index=0;index<receiveData.length;index++)
        {
          if(buffer[index]!=receiveData[index])
             break;
        }
        if(index>=receiveData.length)
        {
          load=rdpport=icaport=-1;
          // After the prefix come records whose first byte is the record's total length and whose
          // second is a tag; a length below 2 or one running past the packet stops parsing. Tags
          // 0, 16 and 32 hold a big-endian 16-bit value in the next two bytes, and other tags are
          // skipped. Example: bytes 04 10 01 02 set rdpport to 1*256+2 = 258.
          while(index<length)
          {
            temp=index;
            index=index+(buffer[temp]&255);
            if(index<temp+2 || index>length)
              break;
            switch(buffer[temp+1])
            {
              case 0:
                load=(buffer[temp+2]&255)*256+
                   (buffer[temp+3]&255);
              break;
              case 16:
                rdpport=(buffer[temp+2]&255)*256+
                   (buffer[temp+3]&255);
              break;
              case 32:
                icaport=(buffer[temp+2]&255)*256+
                   (buffer[temp+3]&255);
              break;
            }
          }
          // A host with no port of the chosen kind is still recorded in the arrays below but not
          // listed; repeated replies from one host add repeated rows.
          if(rdp && rdpport>0)
            list.add(host.getHostName()+" | "+rdpport);
          if(!rdp && icaport>0)
            list.add(host.getHostName()+" | "+icaport);

          // Copies into arrays one slot longer and puts the new host at index n; after two replies
          // n is 2, so the third host lands in slot 2.
          n=0;
          if(serverAddresses!=null)
            n=serverAddresses.length;
          InetAddress[] a=new InetAddress[n+1];
          int[] l=new int[n+1];
          int[] r=new int[n+1];
          int[] i=new int[n+1];
          for(m=0;m<n;m++)
          {
            a[m]=serverAddresses[m];
            l[m]=serverLoad[m];
            r[m]=serverRdpPorts[m];
            i[m]=serverIcaPorts[m];
          }
          a[m]=host; l[m]=load; r[m]=rdpport;i[m]=icaport;  // add new server

          serverAddresses=a; // exchanges addresses...
          serverLoad=l;      // ...load ...
          serverRdpPorts=r; // ...rdp...
          serverIcaPorts=i; // ...ica ...
        }
      }
    }
  }

  /**
   * Clearing the flag and closing the socket make a thread blocked in receive wake with an
   * exception and exit.
   */
  public void dispose()
  {
    shallRun=false;
    if(socket!=null)
      socket.close();
    super.dispose();
  }

  /**
   * Fixed coordinates under the null layout, with button sizes measured once the peer exists.
   */
  public void addNotify()
  {
    super.addNotify();
    label.setBounds(50,20,185,20);
    list.setBounds(50,40,185,110);
    buttonWidth = bchoose.getPreferredSize().width;
    buttonHeight = bchoose.getPreferredSize().height;
    bcancel.setBounds(40,185,buttonWidth, buttonHeight);
    bchoose.setBounds(175,185,buttonWidth, buttonHeight);
  }

  // WindowListener
  public void windowActivated  (WindowEvent evt) {}
  public void windowClosed (WindowEvent evt) {}
  /**
   * Closing the window counts as a cancel: selectedServer becomes an empty string, while the
   * socket stays open until dispose.
   */
  public void windowClosing  (WindowEvent evt)
  {
    shallRun=false;
    this.setVisible(false);
    selectedServer="";
  }
  public void windowDeactivated(WindowEvent evt) {}
  public void windowDeiconified(WindowEvent evt) {}
  public void windowIconified(WindowEvent evt){}
  public void windowOpened(WindowEvent evt){}

  // ActionListener
  public void actionPerformed(ActionEvent evt)
  {
    // Cancel also empties the list of found servers.
    if(evt.getActionCommand()=="Cancel")
    {
      list.removeAll();
      shallRun=false;
      this.setVisible(false);
      selectedServer="";
      return;
    }
    if(evt.getActionCommand()=="Choose")
    {
      shallRun=false;
      this.setVisible(false);
      // Choose returns the whole selected row, "host | port", without splitting it, or null when
      // nothing is selected.
      selectedServer=list.getSelectedItem();
      return;
    }
  }
}
