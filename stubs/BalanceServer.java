/*
 * Stand-in for the HOBLink Balance server component of a terminal server,
 * which answers the query that JWTserversAvailable broadcasts to port 4095.
 * One process is one terminal server; several can run at once.
 *
 *   java stubs/BalanceServer.java LOAD RDPPORT ICAPORT    (a port of 0 is left out)
 *
 * It listens on the loopback broadcast address 127.255.255.255, so start the
 * wizard with -Djwt.broadcast=127.255.255.255. It runs until it is stopped.
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

class BalanceServer
{
  static final byte[] query  = {'H','O','B',' ','L','B',(byte)0,'Q'};
  static final byte[] header = {'H','O','B',' ','L','B',(byte)0,'R',(byte)0};
  static final int[]  types  = {0,16,32};   // load, RDP port, ICA port

  public static void main(String[] args) throws Exception
  {
    byte[] answer=new byte[header.length+4*types.length];
    int length,index,value;

    System.arraycopy(header,0,answer,0,header.length);
    length=header.length;
    for(index=0;index<types.length;index++)
    {
      value=Integer.parseInt(args[index]);
      if(index>0 && value==0)
        continue;
      answer[length++]=4;
      answer[length++]=(byte)types[index];
      answer[length++]=(byte)(value>>8);
      answer[length++]=(byte)value;
    }

    DatagramSocket listen=new DatagramSocket(null);
    listen.setReuseAddress(true);
    listen.bind(new InetSocketAddress("127.255.255.255",4095));
    // a socket bound to a broadcast address can't send: answer from another one
    DatagramSocket reply=new DatagramSocket(new InetSocketAddress("127.0.0.1",0));
    DatagramPacket request=new DatagramPacket(new byte[1536],1536);
    System.out.println("BalanceServer answers on 127.255.255.255:4095");

    for(;;)
    {
      request.setLength(1536);
      listen.receive(request);
      if(request.getLength()<query.length)
        continue;
      for(index=0;index<query.length && request.getData()[index]==query[index];index++);
      if(index<query.length)
        continue;
      reply.send(new DatagramPacket(answer,length,request.getSocketAddress()));
    }
  }
}
