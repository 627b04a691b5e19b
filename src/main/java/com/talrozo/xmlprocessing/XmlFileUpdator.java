/*
 * Reopens the fax XML file in the working directory, records one more source file, adds one page
 * entry for each of its pages, then writes the DOM back over the same file. The new file element
 * gets the next sequential id. Each page element points back to it through fileid and starts
 * active with rotation 0 and an empty annotations child. The caller passes the running page total
 * as numPages, because existing page elements are not counted here.
 */
package com.talrozo.xmlprocessing;

import com.talrozo.Constants;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlFileUpdator 
{
	/**
	 * The file must exist and contain files and pages elements. Parse, I/O and transform errors
	 * are only printed and the method returns normally.
	 */
	public static void updateXmlFile(String workingDirectory,String timestampString, int numPages, int pageCount)
	{
		  try
		  {
			File faxXmlFile = new File(workingDirectory + Constants.BASE_XML_FILE);
		    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		    // reject DOCTYPE declarations so no external entities are resolved
		    documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		    DocumentBuilder documentBuilder = null;
		    
		    documentBuilder = documentBuilderFactory.newDocumentBuilder();
		    
		    Document document = documentBuilder.parse(faxXmlFile);
		    document.getDocumentElement().normalize();
		    
		    NodeList nl = document.getElementsByTagName("file");
		    int fileId = 0;
		    if(nl!=null && nl.getLength() > 0)
		    {
		    	// The id comes from the number of file elements anywhere in the document: with two
		    	// already present, fileId becomes 3 after the increment, and with none it becomes
		    	// 1.
		    	fileId = nl.getLength();
		    }
		    
		    fileId++;
		    
		    Node files = document.getElementsByTagName("files").item(0);
		    
		    Element fileNode = document.createElement("file");
		    fileNode.setAttribute("id", String.valueOf(fileId));
		    fileNode.setAttribute("timestamp",timestampString);
		    fileNode.setAttribute("count", String.valueOf(pageCount));
		    files.appendChild(fileNode);
		    
		    Node pages = document.getElementsByTagName("pages").item(0);
		    
		    // Page ids continue after numPages: with numPages 4 and pageCount 7 the loop creates
		    // pages 5 through 11. A pageCount of zero or less adds no pages, but the file element
		    // is still appended.
		    for(int i = numPages + 1; i<=(numPages + pageCount); i++)
		    {		    
			    Element pageNode = document.createElement("page");
			    pageNode.setAttribute("id", String.valueOf(i));
			    pageNode.setAttribute("fileid", String.valueOf(fileId));
			    pageNode.setAttribute("rotation","0");
			    pageNode.setAttribute("active","true");
			    pages.appendChild(pageNode);
			    
			    Element annotationsNode = document.createElement("annotations");
			    pageNode.appendChild(annotationsNode);
		    }
	        
		    // write the content into xml file
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			
			DOMSource source = new DOMSource(document);
			// The whole document is already in memory, so writing to the file that was parsed
			// replaces it in place.
			StreamResult result = new StreamResult(faxXmlFile);
	 
			transformer.transform(source, result);
		  }
		  catch (ParserConfigurationException e)  {
			e.printStackTrace();
		}  catch (IOException e)    {
			e.printStackTrace();
		}  catch (SAXException e)    {
			e.printStackTrace();
		}  catch (TransformerConfigurationException e)  {
			e.printStackTrace();
		}  catch (TransformerException e)  {
			e.printStackTrace();
		} 
	}
	  
	public static void main(String[] argv) 
	{
		updateXmlFile("c:/sfax/temp/","1/16/2013 7:12:00 PM",4,7);
		System.out.println("Done");
	}
}
