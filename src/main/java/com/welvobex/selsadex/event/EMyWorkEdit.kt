package com.welvobex.selsadex.event

/** Posted when a work from "my works" was edited and saved again. */
class EMyWorkEdit
