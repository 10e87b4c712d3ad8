/*
 * Renders an NF-e as a simplified DANFE and sends it to a MobilePrinter. print() emits the
 * sections in a fixed order. Some sections are padded 48-character strings passed straight to
 * sendString. Others are positional field arrays handed to NfePrinterA7 templates. The product
 * table wraps long values across rows using per-column cursor fields plus the shared hasNextLine
 * flag, which getForLine sets. Once everything is sent, a new thread posts one message to a
 * Handler that waits for the printer to go idle and then disconnects it.
 */
package me.zenromex.umovprinterandroid.printer;

import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.zenromex.umovprinterandroid.mobileprinter.MobilePrinter;
import me.zenromex.umovprinterandroid.mobileprinter.type.PrintStatusType;
import me.zenromex.umovprinterandroid.model.nfe.Address;
import me.zenromex.umovprinterandroid.model.nfe.DetailOfProduct;
import me.zenromex.umovprinterandroid.model.nfe.Emitter;
import me.zenromex.umovprinterandroid.model.nfe.ICMSTot;
import me.zenromex.umovprinterandroid.model.nfe.Identification;
import me.zenromex.umovprinterandroid.model.nfe.InfNFe;
import me.zenromex.umovprinterandroid.model.nfe.NFe;
import me.zenromex.umovprinterandroid.model.nfe.NFeType;
import me.zenromex.umovprinterandroid.model.nfe.Product;
import me.zenromex.umovprinterandroid.model.nfe.Receiver;

public class UMovNFePrinter implements Runnable {
	/**
	 * Document read by every print step except the barcode, which takes the NFe argument given to
	 * print.
	 */
	private NFe nfe;
	/**
	 * Replaced with a new instance on every print call, so nothing written through it carries over
	 * between calls.
	 */
	private NfePrinterA7 nfePrinterA7;

	private Locale locale;
	private SimpleDateFormat hourFormatter;
	private SimpleDateFormat dateFormatter;
	/**
	 * Chosen by whichever date getter ran last. getDate and getHour parse with it, so a getter
	 * must assign it before either of them is used.
	 */
	private SimpleDateFormat dateHourFormatter;

	private final String []productHeaderLines = {
			"________________________________________________",
			"| DESCRICAO   | UN | QTDE | VALOR   | VALOR    |",
			"| PRODUTO     |    |      | UNIT    | TOTAL    |",
			"|_____________|____|______|_________|__________|"
	}; 
	
	private final String productTotalLastLine = "|_____________|____|______|_________|__________|";
	private final String productBlankLine =		"|             |    |      |         |          |";
	/**
	 * Inner widths of the five table columns, from description to total value. Each placeholder in
	 * the row template has the same width, so filled rows stay 48 characters.
	 */
	private final int []columnSize = {11,2,4,7,8}; 

	private int productDescriptionNextIndex = 0;
	private int productTotalValueNextIndex = 0;
	private int productUnityNextIndex = 0;
	private int productAmountNextIndex = 0;
	private int productUnityValueNextIndex = 0;
	private int productTotalNextIndex = 0;
	
	/**
	 * Set by getForLine when a value still has text past the current slice. The row loops clear it
	 * before each pass and repeat while any column sets it.
	 */
	private boolean hasNextLine = false;
	
	private MobilePrinter mobilePrinter;
	
	public UMovNFePrinter(MobilePrinter mobilePrinter, NFe nfe) {
		this.mobilePrinter = mobilePrinter;
		this.nfe = nfe;
		this.locale = new Locale("pt","BR");
		this.dateFormatter = new SimpleDateFormat("dd-MM-yyyy",this.locale);
		this.hourFormatter = new SimpleDateFormat("HH:mm",this.locale);
	}
	
	/**
	 * Sections are sent in the order they print. The printer is reset before the identification
	 * block and again before the operation kind. Exceptions are logged and rethrown, and in that
	 * case the disconnect thread never starts.
	 */
	public void print(NFe nfe) throws Exception {
		nfePrinterA7 = new NfePrinterA7(this.mobilePrinter);
		try {
			reset();
			printHeader();
			printIdentification();
			printBarCode(nfe);
			
			reset();
			printOperationKind();
			
			printEmitter();
			printReceiver();
			printDate();
			printProducts();
			printBottomSpaces();
			// Only starts the thread whose run posts the wait-and-disconnect message. The actual
			// wait runs on the Handler's thread.
			Thread t = new Thread(this);
	    	t.start();
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	private void printDate() {
		Identification identification = nfe.getInfNFe().getIdentification();
		
		String dateOfIssue = getDateOfIssue(identification);
		// Both departure values stay empty when there is no departure timestamp, which selects the
		// single-field template below.
		String productsAndServicesDate = identification.getDateTimeOfPartureForDelivery() != null ? getDateOfPartureForDelivery(identification) : "";
		String productsAndServicesTime = identification.getDateTimeOfPartureForDelivery() != null ? getTimeOfPartureForDelivery(identification) : "";
		
		// If a departure timestamp exists but both parses fail and return "", the issue-date-only
		// template is still used.
		if(productsAndServicesDate.equals("") && productsAndServicesTime.equals("")) {
			nfePrinterA7.genAllByFields(nfePrinterA7.templateDate, nfePrinterA7.tagsDate,new String[]{
					dateOfIssue
			}
			);
		} else {
			nfePrinterA7.genAllByFields(nfePrinterA7.templateDate2, nfePrinterA7.tagsDate2,new String[]{
					dateOfIssue,
					productsAndServicesDate,
					productsAndServicesTime
			},1,nfePrinterA7.sizeslastitem,1);
		}
	}

	private void printBarCode(NFe nfe) {
		nfePrinterA7.genBarCode128HorNRI6(mountAccessKey(nfe.getInfNFe()));

	}

	private void printHeader() {
	}

	private void reset() {
		nfePrinterA7.getMobilePrinter().reset();
	}

	/**
	 * Resets the printer, then sends four line breaks after the last section.
	 */
	private void printBottomSpaces() {
		reset();
		StringBuilder builder = new StringBuilder();
		builder.append("\n\n\n\n");
		try {
			nfePrinterA7.getMobilePrinter().sendString(builder.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void printProducts() {
		List<DetailOfProduct> detailsOfProducts = nfe.getInfNFe().getDetailsOfProducts();

		// A null or empty list prints no table at all, and the ICMS total is never read.
		if(detailsOfProducts == null || detailsOfProducts.isEmpty()) {
			return;
		} else {

			
			String [][]products = mountProducts(detailsOfProducts);
			String total = mountTotal(nfe.getInfNFe().getTotal().getIcmsTot());
			
			String [] productsOut = mountProductsPrintLayout(products);
			String [] totalOut = mountTotalProductsPrintLayout(total);
			StringBuilder builder = new StringBuilder();
			// The rows are joined with no separators, so the layout depends on every row filling
			// exactly the 48-character width.
			for (String str : productHeaderLines) {
				builder.append(str);
			}
			for (String str : productsOut) {
				builder.append(str);
			}
			for (String str : totalOut) {
				builder.append(str);
			}

			try {
				nfePrinterA7.getMobilePrinter().sendString(builder.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}


	private String []mountTotalProductsPrintLayout(String total) {
		List<String> lines = new ArrayList<>();
		// Cursor into the total string; it advances by 8 characters for each row emitted.
		this.productTotalNextIndex = 0;
		do {
			this.hasNextLine = false;
			String model = 	"| TOTAL       |    |      |         | #totalno |";
			// Continuation rows replace "TOTAL" with five spaces, which keeps the row width
			// unchanged. For example, a total of "12345678901" prints "12345678" beside TOTAL,
			// then "901     " on a blank-labelled row.
			if(this.productTotalNextIndex > 0) model = model.replace("TOTAL", "     ");
			model = model.replace("#totalno", getForLine(total,columnSize[4],this.productTotalNextIndex));
			this.productTotalNextIndex += columnSize[4];
			lines.add(model);
		} while(this.hasNextLine);
		
		lines.add(productTotalLastLine);

		return lines.toArray(new String[lines.size()]);
	}

	private String []mountProductsPrintLayout(String [][]detailsOfProducts) {
		List<String> lines = new ArrayList<>();
		for(int row = 0; row < detailsOfProducts.length; row++) {
			String []product = detailsOfProducts[row];
			// Each product starts its five column cursors at 0. The total cursor is not reset here
			// because only the totals layout uses it.
			this.productDescriptionNextIndex = 0;
			this.productTotalValueNextIndex = 0;
			this.productUnityNextIndex = 0;
			this.productAmountNextIndex = 0;
			this.productUnityValueNextIndex = 0;
			
			// Each column wraps onto extra lines while any value is wider than its column
			do {
			this.hasNextLine =false;
			String model = "| #descriprod | #u | #qtd | #valuni | #vltotal |";
			model = model.replace("#descriprod", getForLine(product[0],columnSize[0],this.productDescriptionNextIndex));
			this.productDescriptionNextIndex += columnSize[0];
			model = model.replace("#u", getForLine(product[1],columnSize[1],this.productUnityNextIndex));
			this.productUnityNextIndex += columnSize[1];
			model = model.replace("#qtd", getForLine(product[2],columnSize[2],this.productAmountNextIndex));
			this.productAmountNextIndex += columnSize[2];
			model = model.replace("#valuni", getForLine(product[3],columnSize[3],this.productUnityValueNextIndex));
			this.productUnityValueNextIndex += columnSize[3];
			model = model.replace("#vltotal", getForLine(product[4],columnSize[4],this.productTotalValueNextIndex));
			this.productTotalValueNextIndex += columnSize[4];
			lines.add(model);
			}while(this.hasNextLine);
			// A blank bordered row follows each product, including its wrapped continuation rows.
			lines.add(this.productBlankLine);
		}
		
		return lines.toArray(new String[lines.size()]);
	}

	/**
	 * Returns the cut-character slice of str that begins at start, padded with spaces to cut. It
	 * sets hasNextLine when text remains past the slice. Example with cut 11 and "PARAFUSO
	 * SEXTAVADO" (18 chars): start 0 gives "PARAFUSO SE" and sets the flag; start 11 gives
	 * "XTAVADO    ". A null str throws NullPointerException.
	 */
	private String getForLine(String str, int cut, int start) {
		
		// A value that fits prints on the first row only. Later rows get blanks once start reaches
		// its length; for example, "UN" at start 2 gives "  ".
		if(str.length() <= cut) {
			if(start >= str.length()) {
				return addBlankSpaces("",cut);
			}
			return addBlankSpaces(str,cut);
		}
		
		// Once start is at or past the end, the slice is blank. When start equals the length, the
		// branch below pads "" to the column width.
		if(str.length() < start) {
			return addBlankSpaces("",cut);
		} else if(str.substring(start).length() > cut) {
			this.hasNextLine = true;
			return  str.substring(start, start + cut);
		} 
		else if(str.substring(start).length() < start + cut) {
			return addBlankSpaces( str.substring(start), cut);
		}
		
		return str.substring(start);
	}

	/**
	 * Pads on the right only. A string already cut long or longer is returned unchanged.
	 */
	private String addBlankSpaces(String out, int cut) {
		String ret = out;
		for(int i = out.length(); i < cut; i++) {
			ret += " ";
		}
		return ret;
	}

	protected String mountTotal(ICMSTot icmsTot) {
		return icmsTot.getProductsTotalValue();
	}

	/**
	 * Columns are name, unit, quantity, unit value and total value, in the order
	 * mountProductsPrintLayout reads them. Values are copied without null checks, so a null here
	 * reaches getForLine.
	 */
	protected String [][]mountProducts(List<DetailOfProduct> detailsOfProducts) {
		String [][]out = new String[detailsOfProducts.size()][5];
		int i = 0;
		for (DetailOfProduct detailOfProduct : detailsOfProducts) {
			Product product = detailOfProduct.getProduct();
			out[i][0] = product.getName();
			out[i][1] = product.getCommercialUnity();
			out[i][2] = product.getCommercialAmount();
			out[i][3] = product.getUnitaryValue();
			out[i][4] = product.getTotalValue();
			i++;
		}
		return out;
	}

	private void printReceiver() {
		String []receiver = mountReceiver(nfe.getInfNFe().getReceiver());
		nfePrinterA7.genAllByFields(nfePrinterA7.templateReceiver2, nfePrinterA7.tagsReceiver2,
				receiver,1,nfePrinterA7.sizeslastitem,1);
	}

	/**
	 * Any null field becomes "". Number, complement, district and state get a " - " prefix only
	 * when present. For example, street "Rua A", number "10", no complement and district "Centro"
	 * give "Rua A - 10 - Centro". A null address throws NullPointerException.
	 */
	protected String []mountReceiver(Receiver receiver) {
		Address address = receiver.getAddress();

		String name = receiver.getName() != null ? receiver.getName() : "";
		String street = address.getStreet() != null ? address.getStreet() : "";
		String number = address.getNumber() != null ? " - " + address.getNumber() : "";
		String complement = address.getComplement() != null ? " - " + address.getComplement() : "";
		String district = address.getDistrict() != null ? " - " + address.getDistrict() : "";
		String city = address.getCity() != null ? address.getCity() : "";
		String state = address.getState() != null ? " - " + address.getState() : "";
		String cep = address.getCep() != null ? address.getCep() : "";
		String fone = address.getFone() != null ? address.getFone() : "";


		String cnpj = receiver.getCnpj() != null ? receiver.getCnpj() : "";
		String ierg = receiver.getStateRegistration() != null ? receiver.getStateRegistration() : "";

		return new String []{
				name,
				street+number+complement+district,
				city+state,	
				cep,
				fone,
				cnpj,
				ierg
		};
	}

	protected String getTimeOfPartureForDelivery(Identification identification) {
		// Both departure getters parse the full date-time form. DateFormat.parse reads from the
		// start and ignores trailing text, so anything after the seconds is not used.
		this.dateHourFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", this.locale);
		return identification.getDateTimeOfPartureForDelivery() != null ? getHour(identification.getDateTimeOfPartureForDelivery()) : "";
	}

	protected String getDateOfPartureForDelivery(Identification identification) {
		this.dateHourFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", this.locale);
		return getDate(identification.getDateTimeOfPartureForDelivery());
	}

	/**
	 * Prefers the date-only field, reformatting yyyy-MM-dd as dd-MM-yyyy. Otherwise it falls back
	 * to the date part of the issue timestamp, and it returns "" when neither is present.
	 */
	protected String getDateOfIssue(Identification identification) {
		if(identification.getDateOfIssue() != null) {
			this.dateHourFormatter = new SimpleDateFormat("yyyy-MM-dd");
			return getDate(identification.getDateOfIssue());
		} else if(identification.getDateTimeOfIssue() != null) {
			this.dateHourFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", this.locale);
			return getDate(identification.getDateTimeOfIssue());
		}
		else return "";
	}

	/**
	 * A parse failure is logged and yields "", so the date slot prints empty rather than aborting
	 * the print.
	 */
	private String getDate(String date) {
		Date dte;
		try {
			dte = this.dateHourFormatter.parse(date);
			return this.dateFormatter.format(dte);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	private String getHour(String date) {
		Date dte;
		try {
			dte = this.dateHourFormatter.parse(date);
			return this.hourFormatter.format(dte);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return "";
	}

	private void printEmitter() {
		nfePrinterA7.genAllByFields(nfePrinterA7.templateEmitter, nfePrinterA7.tagsEmitter,
				mountEmitter(nfe.getInfNFe().getEmitter()));
	}

	/**
	 * Builds the same seven positional values as mountReceiver, from the emitter's data.
	 */
	protected String []mountEmitter(Emitter emitter) {
		Address address = emitter.getAddress();

		String name = emitter.getName() != null ? emitter.getName() : "";
		String street = address.getStreet() != null ? address.getStreet() : "";
		String number = address.getNumber() != null ? " - " + address.getNumber() : "";
		String complement = address.getComplement() != null ? " - " + address.getComplement() : "";
		String district = address.getDistrict() != null ? " - " + address.getDistrict() : "";
		String city = address.getCity() != null ? address.getCity() : "";
		String state = address.getState() != null ? " - " + address.getState() : "";
		String cep = address.getCep() != null ? address.getCep() : "";
		String fone = address.getFone() != null ? address.getFone() : "";


		String cnpj = emitter.getCnpj() != null ? emitter.getCnpj() : "";
		String ierg = emitter.getStateRegistration() != null ? emitter.getStateRegistration() : "";

		return new String []{
				name,
				street+number+complement+district,
				city+state,	
				cep,
				fone,
				cnpj,
				ierg
		};
	}

	private void printOperationKind() {
		String []operationKind = mountOperationKind(nfe.getInfNFe().getIdentification());
		// A one-element array selects the single-line template; a split description uses the
		// two-line template.
		if(operationKind.length == 1)
			nfePrinterA7.genAllByFields(nfePrinterA7.templateNatOp, nfePrinterA7.tagsNatOp,operationKind);	
		else
			nfePrinterA7.genAllByFields(nfePrinterA7.templateNatOp1, nfePrinterA7.tagsNatOp1,operationKind);	

	}

	protected String []mountOperationKind(Identification identification) {
		String opKind = identification.getOperationKind();

		// Descriptions over 35 characters are cut once. For example, a 50-character value becomes
		// 35 + 15, and the second part is not split again. A null description throws
		// NullPointerException.
		if (opKind.length() > 35) {
			String op1 = opKind.substring(0, 35);
			String op2 = opKind.substring(35);

			return new String[]{op1,op2};
		}
		return new String[]{opKind};
	}

	private void printIdentification() {
		try {
			nfePrinterA7.getMobilePrinter().sendString(mountIdentification(nfe.getInfNFe().getIdentification()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	protected String mountIdentification(Identification identification) {
		StringBuilder builder = new StringBuilder();
		builder.append(mountTpNFLine(identification));
		builder.append(mountCNFLine(identification));
		builder.append(mountSeriesLine(identification));
		// A line of 48 spaces follows the three header lines as an empty row.
		builder.append("                                                ");
		
		return builder.toString();
	}

	private String mountSeriesLine(Identification identification) {
		// Pads the line to 48 characters. A line already longer, because of a long series, is not
		// truncated.
		StringBuilder seriesBuilder = new StringBuilder(String.format("       Nota Fiscal Eletronica    Serie %s", identification.getSeries()));
	
		int len = seriesBuilder.length();
		
		if(len < 48) {
			while(len < 48) {
				seriesBuilder.append(" ");
				len++;
			}
		}
		return seriesBuilder.toString();
	}

	private String mountCNFLine(Identification identification) {
		StringBuilder cnfBuilder = new StringBuilder(String.format("       Documento Auxiliar da     NFe %s", identification.getNumber()));
		
		int len = cnfBuilder.length();
		
		if(len < 48) {
			while(len < 48) {
				cnfBuilder.append(" ");
				len++;
			}
		}
		
		return cnfBuilder.toString();
	}

	private String mountTpNFLine(Identification identification) {
		NFeType nfeType = NFeType.ENTRADA;
		// Type "1" prints SAIDA, and any other value prints ENTRADA. A null type throws
		// NullPointerException.
		if(identification.getType().equals("1")) nfeType = NFeType.SAIDA;
		
		
		StringBuilder tpBuilder = new StringBuilder(String.format("       Danfe Simplificado        %s",nfeType.getDescription()));
		
		int len = tpBuilder.length();
		
		if(len < 48) {
			while(len < 48) {
				tpBuilder.append(" ");
				len++;
			}
		}
		
		return tpBuilder.toString();
	}


    /**
     * A Handler built with no Looper binds to the Looper of the thread that constructs this
     * object. That thread must have one, and handleMessage runs there, not on the thread started
     * in print. The message spins until queryPrinterStatus returns 0 and then disconnects.
     */
    private Handler threadHandler = new Handler() {

    	@Override  
        public void handleMessage(Message msg) {
            
            while (nfePrinterA7.getMobilePrinter().queryPrinterStatus()!=PrintStatusType.PRINT_STATUS_NORMAL){
                // Wait until the printer is idle, then disconnect it
            }
            nfePrinterA7.disconnect();
        }
 
    };


	@Override
    public void run(){

        // One message is posted: the idle wait and the disconnect run once, since after the
        // disconnect the status query can no longer answer 0.
        threadHandler.sendEmptyMessage(0);
    }


	/**
	 * Removes every occurrence of "NFe" from the id. The remaining key is what printBarCode
	 * encodes.
	 */
	public String mountAccessKey(InfNFe infNFe) {
		return infNFe.getId().replace("NFe", "");
	}
	
}
