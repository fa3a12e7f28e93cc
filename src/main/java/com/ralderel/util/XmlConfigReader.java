/*
 * Reads an XML file into a tree of XmlNode objects through one shared instance. parseFile opens
 * the file, and parseStream builds a DOM and passes its root element to parseNode, which copies
 * known attributes and recurses into child elements. Errors are logged, not thrown: a bad path
 * gives null and a parse failure gives an empty node.
 */
package com.ralderel.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import com.ralderel.ui.XmlNode;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlConfigReader {

	private static volatile XmlConfigReader instance;

	private XmlConfigReader(Context appContext) {
		context = appContext;
	}

	private static final String className = XmlConfigReader.class.getName();
	private Context context;

	// Fills the node from the element's attributes, then recurses into child elements
	private XmlNode parseNode(XmlNode target,Node inNode){
		Node node;
		if(target == null){
			target = new XmlNode();
		}

		Element element = (Element)inNode;
		NamedNodeMap attributes = element.getAttributes();
		int count = attributes.getLength();

		for(int index = 0; index < count; ++index){
			node = attributes.item(index);
			String name = node.getNodeName();
			String value = node.getNodeValue();
			// Attributes other than the eight listed are ignored; Code="a" sets the name to a.
			if("Code".equals(name)) {
				target.setName(value);
			} else if("Title".equals(name)) {
				target.setLabel(value);
			} else if("Points".equals(name)) {
				target.parseNumbers(value, ",");
			} else if("Desc".equals(name)) {
				target.setContent(value);
			} else if("Path".equals(name)) {
				target.setSource(value);
			} else if("Event".equals(name)) {
				target.setHref(value);
			} else if("Version".equals(name)) {
				target.setDescription(value);
			} else if("NeedXml".equals(name)) {
				String needXml = value;
				// An empty NeedXml value is stored as "true".
				if(StringHelper.isEmpty(value)) {
					needXml = "true";
				}

				target.setSummary(needXml);
			}
		}

		NodeList children = element.getChildNodes();
		count = children.getLength();

		for(int index = 0; index < count; ++index) {
			node = children.item(index);
			// Text and whitespace nodes are skipped. Each child element is appended before
			// recursing, so children keep document order and the recursion depth follows the XML
			// nesting.
			if(node instanceof Element) {
				XmlNode childNode = new XmlNode();
				target.getChildren().add(childNode);
				this.parseNode(childNode, node);
			}
		}

		return target;
	}

	private XmlNode parseStream(InputStream stream) {
		XmlNode root = new XmlNode();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			NodeList nodes = builder.parse(stream).getChildNodes();
			if(nodes != null) {
				// Only a document with exactly one top-level node is read; a top-level comment
				// beside the root makes the length 2, and the empty node is returned.
				if(nodes.getLength() == 1) {
					root = this.parseNode((XmlNode)null, nodes.item(0));
				}
			}
		} catch (Exception e) {
			LogUtil.logError(className, e.getMessage());
		}

		return root;
	}

	/**
	 * Double-checked locking on the volatile field creates a single instance; the context from the
	 * first call is kept and later ones are ignored.
	 */
	public static XmlConfigReader getInstance(Context context) {
		if(instance == null) {
			synchronized(XmlConfigReader.class) {
				if(instance == null) {
					instance = new XmlConfigReader(context);
				}
			}
		}

		return instance;
	}

	public final XmlNode parseFile(String path) {
		// An empty path returns null without opening anything; otherwise the stream is closed in
		// finally.
		if(!StringHelper.isEmpty(path)) {
			FileInputStream stream = null;

			try {
				stream = new FileInputStream(path);
				XmlNode root = this.parseStream(stream);
				return root;
			} catch (Exception e) {
				LogUtil.logError(className, e.getMessage());
			} finally {
				FileUtil.closeInputStream(stream);
			}
		}

		return null;
	}
}
