package com.ixberix.tiku.zqcy;
