package io.dcloud.uniapp.appframe.activity

/**
 * Page activity of dialog pages, with the dialog theme (declared in the manifest).
 */
class UniDialogPageActivity : UniPageActivity()
