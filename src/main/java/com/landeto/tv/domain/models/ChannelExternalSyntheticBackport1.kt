package com.landeto.tv.domain.models
