package com.cyvolio.offlinereader.service.aidl;
