/*
 * Names the four steps of the item-adding flow, Pipeline through Done.
 */
package com.welbeno.wardrobe.ui.itemadd

enum class AddStep { Pipeline, Editing, Saving, Done }
