/*
 * Binds the Dublin Core identifier element through xmlutil: an optional id attribute, null when
 * absent, plus the element text as content, empty by default.
 */
package com.mineza.core.contentformats.epub.opf

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName
import nl.adaptivity.xmlutil.serialization.XmlValue

@Serializable
@XmlSerialName("identifier", namespace = "http://purl.org/dc/elements/1.1/")
class DcIdentifier(val id: String? = null, @XmlValue val content: String = "") {
}
