/*
 * Builds command byte sequences for a thermal printer without sending anything or holding state.
 * MakeFormat packs style flags into one value that can be passed as data1 with BTP_format, and
 * MakeComm turns a command code and its arguments into a buffer plus the count of meaningful
 * bytes. Both results are left for the caller to write to the printer.
 */
package me.zenromex.umovprinterandroid.mobileprinter.util;

/*
 * Thermal printer access (bluetooth device)
 */
public class BluetoothPrinter {
	//CMD
	public static final int BTP_reset          = 0x00;
	/**
	 * These codes only select a case in MakeComm; they are never sent to the printer themselves.
	 */
	public static final int BTP_feed           = 0x01;
	public static final int BTP_left           = 0x02;
	public static final int BTP_width          = 0x03;
	public static final int BTP_opp            = 0x04;
	public static final int BTP_linesp         = 0x05;
	public static final int BTP_align          = 0x06;
	public static final int BTP_dup            = 0x07;
	public static final int BTP_barcode        = 0x08;
	public static final int BTP_status         = 0x09;
	public static final int BTP_barWidth       = 0x0a;
	public static final int BTP_barHeight      = 0x0b;
	public static final int BTP_barHRI         = 0x0c;
	public static final int BTP_format         = 0x0d;


	/**
	 * Bold with underline gives 0x30, which is 48; rotate sets the top bit of a byte, so the int
	 * is sign-extended, and bold with rotate returns -96, which the (byte) cast in the BTP_format
	 * case turns back into 0xA0.
	 */
	public int MakeFormat(boolean bold, boolean underline, boolean oversize,
						   boolean rotate, boolean strike)

	{
		byte[] format ={0};

		if(bold)
			format[0] |=0x20;
		if(underline)
			format[0] |=0x10;
		if(oversize)
			format[0] |=8;
		if(rotate)
			format[0] |=0x80;
		if(strike)
			format[0] |=1;

		return format[0];
	}

	/**
	 * Always returns a 20-byte buffer of which only the first dataLen[0] bytes are the command;
	 * dataLen needs at least one element, and an unknown cmd yields length 0 with an all-zero
	 * buffer.
	 */
	public byte[] MakeComm(int cmd, int data1, int data2, byte[] dataLen) {
		int dl;
        byte[] buf = new byte[20];

		switch(cmd) {
		case BTP_reset:
			buf[0] = 0x1b;
            buf[1] = '@';
            dl = 2;
			break;

		case BTP_feed:
            buf[0]=0x1b;
            buf[1]='J';
            // Single-byte arguments keep only their low 8 bits, so a feed of 300 is sent as 44.
            buf[2]=(byte)data1;
            dl=3;
            break;


		case BTP_left:
            buf[0] = 0x1d;
            buf[1] = 'L';
            // data1 goes out as two bytes, low byte first: 300 gives 0x2C then 0x01.
            buf[2] = (byte) (data1 % 256);
            buf[3] = (byte) (data1 / 256);
            dl = 4;
         	break;

		case BTP_width:
            buf[0] = 0x1d;
            buf[1] = 'W';
            // Same low-then-high split as BTP_left; values above 65535 lose their upper bits, so
            // 70000 is sent as 0x70 then 0x11.
            buf[2] = (byte) (data1 % 256);
            buf[3] = (byte) (data1 / 256);
            dl = 4;
	         break;
		case BTP_opp:
            buf[0] = 0x1d;
            buf[1] = 'B';
            buf[2] = (byte) data1;
            dl = 3;
	         break;
		case BTP_linesp:
			// data2 equal to 1 picks the two-byte form and ignores data1; any other data2 sends
			// data1 as the third byte.
			if(1 == data2) {
              buf[0] = 0x1b;
              buf[1] = '2';
              dl = 2;
			}
			else {
              buf[0] = 0x1b;
              buf[1] = '3';
              buf[2] = (byte) data1;
              dl = 3;
			}
			
	         break;

		case BTP_align:
              buf[0] = 0x1b;
              buf[1] = 'a';
              buf[2] = (byte) data1;
              dl = 3;
			
	         break;

		case BTP_dup:
              buf[0] = 0x1b;
              buf[1] = 'G';
              buf[2] = (byte)data1;
              dl = 3;
			
	         break;
			
		case BTP_barcode:
              buf[0] = 0x1d;
              buf[1] = 'k';
              buf[2] = (byte)data1;
              // The buffer carries only the two argument bytes and no barcode content.
              buf[3] = (byte)data2;
              dl = 4;
			
	         break;

		// A two-byte command that takes no argument, so data1 and data2 are ignored.
		case BTP_status:
              buf[0] = 0x1b;
              buf[1] = 'v';
              dl = 2;
			
	         break;
			
		case BTP_barWidth:
              buf[0] = 0x1d;
              buf[1] = 'w';
              buf[2] = (byte) data1;
              dl = 3;
			
	         break;
		case BTP_barHeight:
              buf[0] = 0x1d;
              buf[1] = 'h';
              buf[2] = (byte) data1;
              dl = 3;
			
	         break;
		case BTP_barHRI:
              buf[0] = 0x1d;
              buf[1] = 'H';
              buf[2] = (byte) data1;
              dl = 3;
			
	         break;
		case BTP_format:
              buf[0] = 0x1b;
              buf[1] = '!';
              buf[2] = (byte)data1;
              dl = 3;
			
	         break;

		default:
			dl = 0;
			break;
		}

		// The length is at most 4 here, so it always fits in the byte.
		dataLen[0] = (byte)dl;

		return buf;
	}
}
