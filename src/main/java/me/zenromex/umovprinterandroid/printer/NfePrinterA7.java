package me.zenromex.umovprinterandroid.printer;

import java.io.UnsupportedEncodingException;

import me.zenromex.umovprinterandroid.mobileprinter.MobilePrinter;

/**
 * Templates of the NFe sections for the 48-column Leopardo printers. Each tag in a template is
 * replaced by the field at the same index, in the order that UMovNFePrinter mounts them.
 */
public class NfePrinterA7 {

	public final String templateNatOp = "NATUREZA OP: #natop1\n";
	public final String[] tagsNatOp = {"#natop1"};

	public final String templateNatOp1 = "NATUREZA OP: #natop1\n#natop2\n";
	public final String[] tagsNatOp1 = {"#natop1", "#natop2"};

	public final String templateEmitter = "EMITENTE\n#emitname\n#emitaddress\n#emitcity\n"
			+ "CEP: #emitcep FONE: #emitfone\nCNPJ: #emitcnpj IE: #emitie\n";
	public final String[] tagsEmitter = {"#emitname", "#emitaddress", "#emitcity", "#emitcep", "#emitfone",
			"#emitcnpj", "#emitie"};

	public final String templateReceiver2 = "DESTINATARIO\n#destname\n#destaddress\n#destcity\nCEP: #destcep\n"
			+ "FONE            CNPJ            IE\n#destfone#destcnpj#destie\n";
	public final String[] tagsReceiver2 = {"#destname", "#destaddress", "#destcity", "#destcep", "#destfone",
			"#destcnpj", "#destie"};

	public final String templateDate = "DATA DE EMISSAO: #dateemi\n";
	public final String[] tagsDate = {"#dateemi"};

	public final String templateDate2 = "EMISSAO         SAIDA           HORA\n#dateemi#datesai#horasai\n";
	public final String[] tagsDate2 = {"#dateemi", "#datesai", "#horasai"};

	/**
	 * Widths that the fields of a template's last line are padded to, from the left, so that they
	 * stand under the titles of the line above.
	 */
	public final int[] sizeslastitem = {16, 16};

	private MobilePrinter mobilePrinter;

	public NfePrinterA7(MobilePrinter mobilePrinter) {
		this.mobilePrinter = mobilePrinter;
	}

	public MobilePrinter getMobilePrinter() {
		return mobilePrinter;
	}

	/**
	 * Puts each field in place of its tag and sends the result.
	 */
	public void genAllByFields(String template, String[] tags, String[] fields) {
		String out = template;
		for (int i = 0; i < tags.length; i++) {
			out = out.replace(tags[i], fields[i]);
		}
		try {
			mobilePrinter.sendString(out);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like genAllByFields, with linesBefore fed before, linesAfter fed after, and the fields of the
	 * template's last line padded to the widths of sizesLastItem.
	 */
	public void genAllByFields(String template, String[] tags, String[] fields, int linesBefore,
			int[] sizesLastItem, int linesAfter) {
		String lastLine = template.substring(template.lastIndexOf('\n', template.length() - 2) + 1);
		String[] sizedFields = fields.clone();
		int item = 0;
		for (int i = 0; i < tags.length && item < sizesLastItem.length; i++) {
			if (lastLine.contains(tags[i])) {
				sizedFields[i] = String.format("%-" + sizesLastItem[item++] + "s", fields[i]);
			}
		}
		mobilePrinter.feedLines(linesBefore);
		genAllByFields(template, tags, sizedFields);
		mobilePrinter.feedLines(linesAfter);
	}

	/**
	 * Code 128 with no human readable line, bars 6 x 8 dots high and one dot per module, so that
	 * the 44 digits of an access key fit in 576 dots.
	 */
	public void genBarCode128HorNRI6(String code) {
		mobilePrinter.printBarcode(MobilePrinter.BC_CODE128, 1, 6 * 8, MobilePrinter.BC_HRINONE, code);
	}

	public void disconnect() {
		mobilePrinter.closeConnect();
	}
}
