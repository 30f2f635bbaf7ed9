package dordafen;

import encryptdecrypt.Decrypter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories, plus .pdf, .eps and .xml files whose leading text
 * starts with "<assignment".
 */
public class AcceptDownloadFileFilter extends FileFilter 
{
	Decrypter clientDecrypter;
	
	AcceptDownloadFileFilter()
	{
		boolean trace = Directory.getDirectory().getConfig().getTraceFlag(2);
		String clientRSAKey = "CLIENT_RSA_PRIVATE_KEY_PLACEHOLDER";
		clientDecrypter = new Decrypter(clientRSAKey,trace);
	}

	@Override
	public boolean accept(File f) {
		boolean accept = false;
		String name = f.getName();
		if (f.isDirectory())
		{
			accept = true;
		}
		else if (name.endsWith(".pdf") || name.endsWith(".eps") || name.endsWith(".xml"))
		{
			try {
				BufferedReader fileReader = new BufferedReader(new FileReader(f));
				// XML files are plain text and only their first line is checked; the other types
				// hold encrypted data that must be decrypted first.
				if (name.endsWith(".xml"))
				{
					String comment = fileReader.readLine();
					if (comment != null && comment.startsWith("<assignment"))
					{
						accept = true;
					}
				}
				else
				{
					FormatDataFile fdf = new FormatDataFile(fileReader);
					String decryptedComment = clientDecrypter.decryptLongText(fdf.getData());
					if (decryptedComment.startsWith("<assignment"))
					{
						accept = true;
					}
				}
			} catch (Exception e) {
				System.out.println("found " + e);
			}
		}
		return accept;
	}

	@Override
	public String getDescription() {
		return "VDMLAB downloaded file";
	}

}
