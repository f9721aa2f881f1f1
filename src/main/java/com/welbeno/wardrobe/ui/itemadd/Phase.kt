package com.welbeno.wardrobe.ui.itemadd

/**
 * Screen steps; Processing and Saving mark work still in progress.
 */
enum class Phase {
    SourcePick,    // 카메라/갤러리 선택 중
    Processing,    // 이미지 처리 중
    Preview,       // 결과 확인
    Editing,       // 폼 수정 중
    Saving,        // 저장 중
    Done,          // 저장 완료
}
