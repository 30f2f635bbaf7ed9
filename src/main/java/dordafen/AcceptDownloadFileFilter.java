/*
 * Decides which entries a Swing file chooser shows as downloaded assignment files. Directories
 * always pass so the user can navigate. An .xml, .pdf or .eps file passes only if its content
 * begins with an assignment element. XML files are tested on their first plain line, while PDF and
 * EPS files have their embedded data pulled out by FormatDataFile and decrypted with the Decrypter
 * built once in the constructor. Each check opens and reads the file, and any failure while doing
 * so rejects it.
 */
package dordafen;

import encryptdecrypt.Decrypter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.filechooser.FileFilter;

public class AcceptDownloadFileFilter extends FileFilter 
{
	Decrypter clientDecrypter;
	
	AcceptDownloadFileFilter()
	{
		// Trace flag 2 from the shared configuration switches tracing on or off in the decrypter.
		boolean trace = Directory.getDirectory().getConfig().getTraceFlag(2);
		String clientRSAKey = "30820275020100300D06092A864886F70D01010105000482025F3082025B020100028181009204863AC480A7614FBE80C7418DD9C1C50D629BD6FEEDFC3B219FCC5607CCFF6660E462E2736D455BE27A4698BBCB6198861CBFB1E3EFE9B5B4314023FD204548659C7265ED8FB5FEA044C71BDCA20018D1A0AD9BC4414D2AB8286612ECCA831724254BD1AB159CCA72980F37D82DCECB041B6FCBB2E69FB684EE3F9591364B02030100010281804154C1E4086891BB51ED27FC3F01E334B5E05BC6E346739F9FAB572E9B2D6954BA6F4EB049A6A074E07C2FFE6736DAF423449A1750D5EDD171099AE19A5896778A3E9416F6CF36C28E4FB5323A1E0CB2FCC7C03B281921B1EBA9F1891B7387089390498CB4D3F5994C733F6F810889A783F57808F6F2D7A12E153B65C1238A41024100E10EB319AA916BDBA348A641756895043EF94BEE8E41B57EBCABB41D7F44FBBF827B878ACE6E61811542A7B206BB901AAC16B2E1C270305F21DF580AEAE30041024100A617E0F7079E87CF7820F75C1CB49B099234724849F871CE762FC8E98192CE7CF21D8E4E2E75DAA119C0E235AEA7ED4B720E109CF4ECB1AB26E7BE04547B538B02404EBD46DA16FC13E15F4A5EA88E3C4DCE937DC31C2E773CD99F86EF58569BBAFC70D9693D9E25AE456C3BCAD2155AEFFAF4F468176660BBFBBCAD186F916864410240067286D91002A762F656D1435219F0AABE722ABD83A19149626D186F78082ADBCECA36EBF201C12ADFC50D02E874BC51616C0A590D68E2BCB215ECDA5E2D2B6102407B293225371F568F5C9E426BE36993574E8FC855ED6D128411887A8A7A730E55AD77305D1F3863B0043345C5833FDF44E692D47612AA96BC42CD5EF579369FB2";
		// The decrypter is built once per filter and reused for every file the chooser asks about.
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
			// try-with-resources closes the reader on every path, including when decryption
			// throws.
			try (BufferedReader fileReader = new BufferedReader(new FileReader(f))) {
				if (name.endsWith(".xml"))
				{
					// Only the first line is tested; an empty file gives null and is rejected.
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
				// Any exception, such as an unreadable file or data that does not decrypt, is
				// printed and leaves accept false.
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
