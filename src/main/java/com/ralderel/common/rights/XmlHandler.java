/*
 * Callbacks through which XmlParser builds objects from repeated XML records: one element object
 * per record, then the text of each child field.
 */
package com.ralderel.common.rights;

public interface XmlHandler {
    public void onDocumentStart();

    public void onDocumentEnd();

    public Object newElement();

    public Object onElementStart(Object element);

    public void onFieldText(Object element, String tagName, String text);
}
