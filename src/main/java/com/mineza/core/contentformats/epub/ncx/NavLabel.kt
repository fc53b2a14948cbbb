package com.mineza.core.contentformats.epub.ncx

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * The navLabel of a navPoint: the text shown for the entry.
 */
@Serializable
@XmlSerialName(namespace = "http://www.daisy.org/z3986/2005/ncx/", value = "navLabel")
class NavLabel(
    @XmlElement(true)
    @XmlSerialName(namespace = "http://www.daisy.org/z3986/2005/ncx/", value = "text")
    val text: String
)
