/*
 * Binds the Dublin Core language element's text to content through xmlutil; unlike the
 * identifier's content, it has no default value.
 */
package com.mineza.core.contentformats.epub.opf

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName
import nl.adaptivity.xmlutil.serialization.XmlValue

@Serializable
@XmlSerialName("language", namespace = "http://purl.org/dc/elements/1.1/")
class DcLanguage (
    @XmlValue val content: String
)
