/*
 * A response parser for VersionEntity, which checkVersion passes to toParser.
 */
package com.welvobex.selsadex.ui

import com.welvobex.selsadex.entity.VersionEntity
import app.http.ResponseParser

class VersionCallback : ResponseParser<VersionEntity>()
