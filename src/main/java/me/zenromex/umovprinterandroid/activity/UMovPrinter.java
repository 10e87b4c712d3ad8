/*
 * Activity that lists the supported printer models and, when one is tapped and the user confirms,
 * connects to it over Bluetooth and prints one of three things taken from the launching intent:
 * parsed collected data, a PNG image from external storage, or an NFe built from XML. Leopardo
 * models go through the shared MobilePrinter library and Blue Bamboo through BluetoothService.
 * Boolean fields record whether each connection is open, so later prints reuse it. onStop and
 * onDestroy close any open connection, and onRestart initialises the library again. Runtime
 * permissions are checked on each resume unless the permission-denied dialog is showing.
 */
package me.zenromex.umovprinterandroid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.zenromex.umovprinterandroid.R;
import me.zenromex.umovprinterandroid.adapter.UMovAdapterListView;
import me.zenromex.umovprinterandroid.adapter.model.ItemListView;
import me.zenromex.umovprinterandroid.driver.printer.DriverPrinter;
import me.zenromex.umovprinterandroid.driver.printer.bluebamboop25.DriverBlueBambooP25;
import me.zenromex.umovprinterandroid.driver.printer.leoparda7.LeopardoPrintersDriver;
import me.zenromex.umovprinterandroid.mobileprinter.MobilePrinter;
import me.zenromex.umovprinterandroid.mobileprinter.type.PrintStatusType;
import me.zenromex.umovprinterandroid.mobileprinter.type.StatusType;
import me.zenromex.umovprinterandroid.model.InputContext;
import me.zenromex.umovprinterandroid.model.nfe.NFe;
import me.zenromex.umovprinterandroid.parser.ContextParser;
import me.zenromex.umovprinterandroid.print.model.HistoricalImagesStructure;
import me.zenromex.umovprinterandroid.print.model.ImagesStructure;
import me.zenromex.umovprinterandroid.printer.UMovNFePrinter;
import me.zenromex.umovprinterandroid.service.BluetoothService;
import me.zenromex.umovprinterandroid.type.ConstantsType;
import me.zenromex.umovprinterandroid.type.PrintType;
import me.zenromex.umovprinterandroid.type.PrinterNameType;
import me.zenromex.umovprinterandroid.util.GzipUtils;
import me.zenromex.umovprinterandroid.util.NFeParser;
import me.zenromex.umovprinterandroid.util.VerifyMarshmallowOrHigherVersionManifestPermissions;

public class UMovPrinter extends Activity {

	private BluetoothService bluetoothService;

	private String dataContext;

	private DriverPrinter driverPrinter;
	private MobilePrinter mobilePrinter;
	/**
	 * True while mobilePrinter holds an open Leopardo connection. printLeopardo checks it so a
	 * repeated print reuses the link instead of reconnecting.
	 */
	private boolean isLeopardaConnect;
	/**
	 * True while bluetoothService holds an open Blue Bamboo connection. printBluebamboo checks it
	 * before connecting, and closeConnectionWithDevice clears it.
	 */
	private boolean isBluebambooConnect;
	/**
	 * Bonded device names mapped to MAC addresses; names are matched as keys and the values are
	 * passed to connectToDevice. It is read once in onCreate, so a printer paired while this
	 * activity lives is not seen until it is recreated.
	 */
	private Map<String, String> bondedsDevices;
	private UMovAdapterListView uMovAdapterListView;
	private boolean isPrintMultimediaImage;
	private boolean isPrintNFe;
	private String nfeContent;
	private VerifyMarshmallowOrHigherVersionManifestPermissions verifyMarshmallowOrHigherVersionManifestPermissions;
	/**
	 * Set while the permission-denied dialog is up, so onResume does not start another permission
	 * request behind it.
	 */
	private boolean isShowAlertDialogDangerousPermission;

	/**
	 * Boolean intent extra. When true, Intent.EXTRA_TEXT carries gzip-compressed bytes rather than
	 * a plain string; see getDataContext.
	 */
	public static String EXTRA_PRINT_FROM_QUERY_VIEW = "me.zenromex.printer.PRINTFROMQUERYVIEW";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_umov_printer);
		isShowAlertDialogDangerousPermission = false;
		isLeopardaConnect = false;
		isBluebambooConnect = false;
		mobilePrinter = new MobilePrinter();
		mobilePrinter.initLib();
		bluetoothService = new BluetoothService(this);
		createPrintersListView();
		// The bonded-device map is read from the library after initLib has been called on it.
		bondedsDevices = mobilePrinter.getBondedDevicesInMap();
		verifyMarshmallowOrHigherVersionManifestPermissions = new VerifyMarshmallowOrHigherVersionManifestPermissions(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped while the denial dialog is showing. Pressing OK on that dialog finishes the
		// activity rather than asking again.
		if(!isShowAlertDialogDangerousPermission){
			verifyMarshmallowOrHigherVersionManifestPermissions.verifyPermissions();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closing here means a return to the activity must reconnect. closeConnect also frees the
		// library, which is why onRestart calls initLib again.
		closeConnectionWithDevice();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        closeConnectionWithDevice();
        // Empties the static list of bitmaps that printMultimediaImage adds to.
        HistoricalImagesStructure.clearListBitmap();
    }

	@Override
	protected void onRestart() {
		super.onRestart();
		mobilePrinter.initLib();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.umov_printer, menu);
		return true;
	}

	/**
	 * Releases whichever links are open and clears their flags. Because both onStop and onDestroy
	 * call it, the second call finds both flags false and does nothing.
	 */
	private void closeConnectionWithDevice() {
		if(isLeopardaConnect){
			closeConnect();
		}
		if(isBluebambooConnect){
			bluetoothService.disconnectDevice();
			isBluebambooConnect = false;
		}
	}

	protected void createPrintersListView() {
		uMovAdapterListView = new UMovAdapterListView(this, loadPrintersList());
		ListView lv = findViewById(R.id.lvPrinters);
		lv.setOnItemClickListener(onItemClickPrint());
		lv.setAdapter(uMovAdapterListView);
	}

	/**
	 * The intent is re-read on every tap, so the print mode and data always come from the intent
	 * the activity was started with.
	 */
	public AdapterView.OnItemClickListener onItemClickPrint() {
		return new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				ItemListView itemListView = uMovAdapterListView.getItem(position);
				dataContext = getDataContext();
				// The image extra is only a presence test; the flag's value comes from the
				// separate "isPrintMultimediaImage" boolean. The XML branch runs only when the
				// image extra is absent.
				if (getIntent().hasExtra(PrintType.MULTIMEDIA_IMAGE.getType())) {
					isPrintMultimediaImage = getIntent().getBooleanExtra("isPrintMultimediaImage", false);
				} else if(getIntent().hasExtra(PrintType.MULTIMEDIA_XML.getType())) {
					isPrintNFe = true;
					nfeContent = getIntent().getStringExtra("xmlContent");
				}
				String printerName = PrinterNameType.getByName(itemListView.getText()).getName();
				connectAndPrintDialog(position, printerName);
			}
		};
	}

	private void connectAndPrintDialog(int position, final String printerName) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Positive sends any of the four Leopardo names to printLeopardo with the enum's
				// model string; every other name, which here is the Blue Bamboo entry, goes to
				// printBluebamboo. Negative just closes the dialog.
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						if (isDriverEqualsLeopardoPrinters(printerName)) {
							PrinterNameType printerNameType = PrinterNameType.getByName(printerName);
							printLeopardo(printerNameType.getModel());
						} else {
							printBluebamboo();
						}
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(UMovPrinter.this);
		// An NFe print is not image mode, so it gets the collected-data question.
		if (isPrintMultimediaImage) {
			builder.setMessage("Deseja imprimir a imagem?");
		} else {
			builder.setMessage("Deseja imprimir os dados coletados?");
		}
		builder.setPositiveButton("Sim", dialogClickListener);
		builder.setNegativeButton("Não", dialogClickListener);
		builder.show();
	}

	private void printBluebamboo() {
		try {
			if (!isBluebambooConnect){
				// The MAC comes from the first bonded name containing the Blue Bamboo printer name
				// constant.
				isBluebambooConnect = bluetoothService.connectToDevice(getMacAddressOfBluebambooPrinter());
			}
			// Parsing and printing run only after a successful connection. Any exception is
			// printed to the log and shown to the user.
			if (isBluebambooConnect) {
				InputContext inputContext = ContextParser.parserECA(dataContext);
				driverPrinter = new DriverBlueBambooP25(inputContext, bluetoothService);
				driverPrinter.print();
			}
		} catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this, "Ocorreu um erro ao imprimir os dados coletados", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Scans bonded names for the first one containing the Blue Bamboo name. If several match, the
	 * map's iteration order decides which is used.
	 */
	private String getMacAddressOfBluebambooPrinter() {
		String key = "";
		for (Iterator<String> iterator = bondedsDevices.keySet().iterator(); iterator.hasNext(); ) {
			String nextKey = iterator.next();
			if (nextKey.contains(DriverBlueBambooP25.PRINTER_NAME_BLUEBAMBOO)) {
				key = nextKey;
				break;
			}
		}
		return bondedsDevices.get(key);
	}

	/**
	 * Query-view launches send the text gzip-compressed as a byte array; other launches send it as
	 * a plain string. Both come back as a String.
	 */
	private String getDataContext() {
		return getIntent().getBooleanExtra(EXTRA_PRINT_FROM_QUERY_VIEW, false)
				? GzipUtils.Companion.decompress(getIntent().getByteArrayExtra(Intent.EXTRA_TEXT)) : getIntent().getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * The list position of each entry is what onItemClick receives. Each text is turned back into
	 * a PrinterNameType by getByName, so these names must match the enum's.
	 */
	protected List<ItemListView> loadPrintersList() {
		List<ItemListView> items = new ArrayList<ItemListView>();
		items.add(createItemListView(PrinterNameType.LEOPARDO_A7.getName(),
				R.drawable.printer_icon));
		items.add(createItemListView(PrinterNameType.LEOPARDO_A7_LIGHT.getName(),
				R.drawable.printer_icon));
		items.add(createItemListView(PrinterNameType.LEOPARDO_A8.getName(),
				R.drawable.printer_icon));
		items.add(createItemListView(PrinterNameType.BLUEBAMBOO_P25.getName(),
				R.drawable.printer_icon));
        items.add(createItemListView(PrinterNameType.LEOPARDO_X.getName(),
        		R.drawable.printer_icon));
        return items;
	}

	/**
	 * These literals must equal the Leopardo names in the list. A list name that matches none of
	 * them falls through to the Blue Bamboo path.
	 */
	private boolean isDriverEqualsLeopardoPrinters(String printerName) {
		return printerName.equals("Leopardo A7") || printerName.equals("Leopardo A7 Light")
				|| printerName.equals("Leopardo A8")
				|| printerName.equals("Leopardo X");
	}

	private ItemListView createItemListView(String text, int iconeRid) {
		ItemListView item = new ItemListView();
		item.setText(text);
		item.setIconeRid(iconeRid);
		return item;
	}

	/**
	 * Receives the model string from PrinterNameType.getModel and looks it up as a bonded device
	 * name. If neither it nor the alternate name is bonded, nothing happens and no message is
	 * shown.
	 */
	private void printLeopardo(String printerName){
		Pair<Boolean, String> statusConnectionAndPrinterSelected = getPrinterNameAndContainsPrinterBonded(printerName);
		if(statusConnectionAndPrinterSelected.first){
			String macAddressPrinter = bondedsDevices.get(statusConnectionAndPrinterSelected.second);

			MobilePrinter.setStatusCode(StatusType.STATUS_BOND);
			// The connection is reused across prints. The flag is reset by closeConnect, which
			// runs from onStop and onDestroy, and after an NFe, whose printer disconnects.
			if (!isLeopardaConnect) {
				isLeopardaConnect = mobilePrinter.connectToDevice(macAddressPrinter);
			}
			if (isLeopardaConnect) {
				printLeopardoInAccordingPrintType(statusConnectionAndPrinterSelected.second);
			}
		}
	}

	/**
	 * Tries the given name first, then, for any model, the A7 Light alternate model name. Example:
	 * if "X" is not bonded but the alternate name is, the result is (true, alternate name), and
	 * that name picks the MAC and the print branch. If neither is bonded, it returns (false, given
	 * name).
	 */
	protected Pair<Boolean, String> getPrinterNameAndContainsPrinterBonded(String printerName) {
		boolean containsKey = bondedsDevices.containsKey(printerName);
		if(!containsKey){
			String printerNameOtherModel = PrinterNameType.LEOPARDO_A7_LIGHT.getOtherModel();
			containsKey = bondedsDevices.containsKey(printerNameOtherModel);
			if(containsKey){
				printerName = printerNameOtherModel;
			}
		}
		return new Pair<>(containsKey, printerName);
	}

	private void printLeopardoInAccordingPrintType(String printerName) {
		MobilePrinter.setStatusCode(StatusType.STATUS_CONNECT);
		// A7 Light under either name and X print without a status query. Other models print only
		// when queryPrinterStatus reports normal; otherwise nothing prints and the connection
		// stays open. freeLib(false) follows each print.
		if (LeopardoPrintersDriver.PRINTER_NAME_LEOPARDO_A7_LIGHT.equals(printerName) || LeopardoPrintersDriver.PRINTER_NAME_LEOPARDO_A7_LIGHT_OTHER_NAME.equals(printerName)
				|| LeopardoPrintersDriver.PRINTER_NAME_LEOPARDO_X.equals(printerName)) {
			print(printerName);
			mobilePrinter.freeLib(false);
		} else {
			boolean paperIsNotBeingUsed = mobilePrinter.queryPrinterStatus() == PrintStatusType.PRINT_STATUS_NORMAL;
			if (paperIsNotBeingUsed) {
				print(printerName);
				mobilePrinter.freeLib(false);
			}
		}
	}

	/**
	 * Image mode takes precedence over NFe, and NFe over collected data.
	 */
	private void print(String printerName) {
		if (isPrintMultimediaImage) {
			printMultimediaImage();
		} else if (isPrintNFe) {
			printNFe();
		} else {
			printCollectedData(printerName);
		}
	}

	private void printNFe() {
		NFeParser nfeParser = new NFeParser();
		try {
			NFe nfe = nfeParser.deserializeNFe(nfeContent);
			UMovNFePrinter uMovNFePrinter = new UMovNFePrinter(mobilePrinter, nfe);
			uMovNFePrinter.print(nfe);
			// UMovNFePrinter disconnects once the NFe is sent, so the next print connects again.
			isLeopardaConnect = false;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Ocorreu um erro ao imprimir NFe", Toast.LENGTH_LONG).show();
		}
	}

	private void printCollectedData(String printerName) {
		// The ECA text is parsed on every print. A Leopardo driver is built only for the listed
		// Leopardo names, and then print is called on driverPrinter.
		InputContext inputContext = ContextParser.parserECA(dataContext);
		if (printerName.equals(LeopardoPrintersDriver.PRINTER_NAME_LEOPARDO_A7) ||
				printerName.equals(LeopardoPrintersDriver.PRINTER_NAME_LEOPARDO_A7_LIGHT) ||
				printerName.equals(LeopardoPrintersDriver.PRINTER_NAME_LEOPARDO_A8) ||
				printerName.equals(LeopardoPrintersDriver.PRINTER_NAME_LEOPARDO_A7_LIGHT_OTHER_NAME) ||
				printerName.equals(LeopardoPrintersDriver.PRINTER_NAME_LEOPARDO_X)) {
			driverPrinter = new LeopardoPrintersDriver(inputContext, mobilePrinter);
		}
		driverPrinter.print();
	}

	private void printMultimediaImage() {
		// dataContext is used as a file name, not as print data. The image is decoded from the
		// path built by mountFilePath.
		Bitmap bitmap = BitmapFactory.decodeFile(mountFilePath(dataContext));
		HistoricalImagesStructure historical = new HistoricalImagesStructure();
		ImagesStructure image = new ImagesStructure("", bitmap, mountFilePath(dataContext));
		// addImage goes to the static list that printImages reads, so the local instance is only
		// used for adding.
		historical.addImage(image);
		HistoricalImagesStructure.printImages(mobilePrinter);
	}

	/**
	 * Closes the link, frees the library and clears the flag, all only when the flag is set. This
	 * is why onRestart must call initLib again.
	 */
	private void closeConnect() {
		if(isLeopardaConnect){
			mobilePrinter.closeConnect();
			mobilePrinter.freeLib(false);
			isLeopardaConnect = false;
		}
	}

	private static String mountRootPath() {
		return (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ConstantsType.UMOV_PRINTER_PATH);
	}

	/**
	 * Example: "foto1" becomes <external storage>/<UMOV_PRINTER_PATH>/foto1.png.
	 */
	public static String mountFilePath(String filename) {
		return mountRootPath() + File.separator + filename + ".png";
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only this activity's own request code is handled. If every permission is granted, the
		// check runs again; if any is denied, the dialog is shown. Other codes go straight to the
		// superclass.
		if (requestCode == VerifyMarshmallowOrHigherVersionManifestPermissions.UMOV_PRINTER_PERMISSION) {
			List<String> permissionsDenied = new ArrayList<>();
			for (int i = 0; i < permissions.length; i++) {
				// Verify if permission is denied.
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					permissionsDenied.add(permissions[i]);
				}
			}
			// If permissionsDenied list is empty it means that permissions are allowed.
			if (permissionsDenied.isEmpty()) {
				verifyMarshmallowOrHigherVersionManifestPermissions.verifyPermissions();
			} else {
				showDangerousPermissionDeniedByUserMessage(UMovPrinter.this);
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void showDangerousPermissionDeniedByUserMessage(final Activity activity) {
		isShowAlertDialogDangerousPermission = true;
		// Posting to the main looper puts the dialog on the UI thread whatever thread this runs
		// on.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
				alertDialog.setTitle("Atenção !");
				alertDialog.setMessage(activity.getResources().getString(R.string.permissionDeniedByUser));
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// OK clears the flag and closes the activity, so printing cannot go on
						// without the permissions.
						isShowAlertDialogDangerousPermission = false;
						activity.finish();
					}
				});
				alertDialog.show();
			}
		});
	}
}
