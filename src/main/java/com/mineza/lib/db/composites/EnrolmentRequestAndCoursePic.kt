/*
 * Holds an enrolment request with a CoursePicture from the same row; coursePicture is null when
 * all of its columns are null.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.CoursePicture
import com.mineza.lib.db.entities.EnrolmentRequest

data class EnrolmentRequestAndCoursePic(
    @Embedded
    var enrolmentRequest: EnrolmentRequest? = null,
    @Embedded
    var coursePicture: CoursePicture? = null,
)
