/*
 * Two possible origins of the pipeline's input photo: camera or gallery.
 */
package com.welbeno.wardrobe.ui.common.photopipeline

enum class PhotoSource { Camera, Gallery }
