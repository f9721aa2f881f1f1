package com.welbeno.wardrobe.ui.itemadd

/** 사용자가 선택한 이미지 소스. */
enum class ImageSource { Camera, Gallery }
