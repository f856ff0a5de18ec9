/*
 * SAX handler that turns the station feed into a list of station objects and stores the feed's
 * version in app-private files. Text is gathered between each opening and closing tag. A station
 * object is made when its element opens, its child elements fill its fields as they close, and it
 * joins listaRadioStanica when the station element closes.
 */
package elrivex.izv;

import android.content.Context;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads the station feed: root rstations, its verzija, then one stanica element a station.
 * A verzija equal to the one stored in allPostUpd stops the parse with a SAXException; any
 * other is kept in allPostUpdTmp until the update completes.
 */
public class ManagehXml extends DefaultHandler {

	private static final String TAG_STATION = "stanica";
	private static final String TAG_VERSION = "verzija";

	/**
	 * Filled in document order. If the version check stops the parse, it holds only the stations
	 * closed before verzija.
	 */
	public ArrayList<DStanStav> listaRadioStanica = new ArrayList<DStanStav>();

	private final Context context;
	/**
	 * Null outside a station element, so tags named like station children are ignored there.
	 */
	private DStanStav stanica;
	private final StringBuilder text = new StringBuilder();

	public ManagehXml(Context context) {
		this.context = context;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Cleared at every opening tag so a child's value holds only its own text, not whitespace
		// left over from the parent.
		text.setLength(0);
		if (TAG_STATION.equals(qName)) {
			stanica = new DStanStav();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one text node over several calls, so the pieces are appended.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String value = text.toString().trim();
		if (TAG_VERSION.equals(qName)) {
			// Example: stored 12 with feed 12 ends the parse with the exception; feed 13 writes 13
			// to allPostUpdTmp and parsing goes on. A missing file reads back as "" through read.
			if (value.equals(read("allPostUpd"))) {
				throw new SAXException("same version " + value);
			}
			write(value, "allPostUpdTmp");
		} else if (TAG_STATION.equals(qName)) {
			listaRadioStanica.add(stanica);
			stanica = null;
		} else if (stanica != null) {
			if ("ime".equals(qName)) {
				stanica.setSName(value);
			} else if ("stream".equals(qName)) {
				stanica.setStream(value);
			} else if ("genre".equals(qName)) {
				stanica.setGenre(value);
			} else if ("spicture_link".equals(qName)) {
				stanica.setLinkSlike(value);
			} else if ("link".equals(qName)) {
				stanica.set_websites(value);
			} else if ("aktivna".equals(qName)) {
				stanica.setAktivna(value);
			}
		}
		text.setLength(0);
	}

	private String read(String fileName) {
		try {
			FileInputStream fis = context.openFileInput(fileName);
			byte[] buffer = new byte[fis.available()];
			while (fis.read(buffer) > 0);
			fis.close();
			// Decoded with the platform default charset, the same one write uses to encode.
			return new String(buffer);
		} catch (IOException e) {
			return "";
		}
	}

	private void write(String message, String fileName) {
		try {
			// MODE_PRIVATE replaces whatever the file held before.
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(message.getBytes());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
