/*
 * Builds an empty fax job description as a DOM and writes it as an indented XML file in the given
 * working directory. Under a fax root it adds a files element whose id names a TIF path for the
 * current user, a pages element marked not edited and not sent, and settings with recipients and a
 * coverpage (id 0) holding empty subject, reference and notes. The companion updater reopens this
 * same file and appends under files and pages, so this has to run first.
 */
package com.talrozo.xmlprocessing;

import com.talrozo.Constants;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlBaseFileCreator 
{
    /**
     * Parser or transformer failures are only printed and the method returns normally, so callers
     * cannot tell whether the file was written.
     */
    public static void createXmlBaseFile(final String workingDirectory) 
	{
	     
		try 
		{
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
	 
			// root elements
			Document document = docBuilder.newDocument();
			
			Element fax = document.createElement("fax");
			document.appendChild(fax);
			
			Element files= document.createElement("files");
			fax.appendChild(files);
			
			//set sttribute to files element
			Attr attrType = document.createAttribute("id");
			// A slash is inserted here, so with "c:/sfax/temp" and user name "u" the id becomes
			// "c:/sfax/temp/FXP-u.TIF".
			attrType.setValue(workingDirectory + "/FXP-" + System.getProperty("user.name") + ".TIF");
			files.setAttributeNode(attrType);
			
			Element pages= document.createElement("pages");
			fax.appendChild(pages);
	 
			//set sttribute to pages element
			attrType = document.createAttribute("edited");
			attrType.setValue("false");
			pages.setAttributeNode(attrType);
			
			//set  attribute to pages element
			attrType = document.createAttribute("sent");
			attrType.setValue("false");
			pages.setAttributeNode(attrType);
			
			Element settings = document.createElement("settings");
			fax.appendChild(settings);
			
			Element recipients = document.createElement("recipients");
			settings.appendChild(recipients);
			
			Element coverpage = document.createElement("coverpage");
			settings.appendChild(coverpage);
			
			attrType = document.createAttribute("id");
			attrType.setValue("0");
			coverpage.setAttributeNode(attrType);
			
			Element subject = document.createElement("subject");
			coverpage.appendChild(subject);
			
			Element reference = document.createElement("reference");
			coverpage.appendChild(reference);
			
			Element notes = document.createElement("notes");
			coverpage.appendChild(notes);
			
			// write the content into xml file
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Sets four spaces per nesting level on transformers that honor this xml.apache.org
			// property, since INDENT alone leaves the amount to the implementation.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			DOMSource source = new DOMSource(document);
			// No separator is added between the directory and the file name constant; the path is
			// plain string concatenation.
			StreamResult result = new StreamResult(new File(workingDirectory + Constants.BASE_XML_FILE));
	 
			transformer.transform(source, result);
		}
		catch (ParserConfigurationException pce) 
		{
			pce.printStackTrace();
		} catch (TransformerException tfe) {
			tfe.printStackTrace();
		}
	}
	 
	public static void main(String argv[]) 
	{
		createXmlBaseFile("c:/sfax/temp");		
		System.out.println("Done");
	}
}
