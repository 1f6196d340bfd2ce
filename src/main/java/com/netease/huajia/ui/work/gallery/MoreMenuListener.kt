package com.netease.huajia.ui.work.gallery
