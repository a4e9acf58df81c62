#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class path and makes R with aapt.
set -e
t=target; res=(-S src/main/res); pkgs=()
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  d=$t/aar/x/$(basename "$aar" .aar); rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  out=$t/classes
  if [[ $aar == */test/* ]]; then [ -f $t/aar/main/$(basename "$aar") ] && continue; out=$t/test-classes; fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
  if [[ $aar == */main/* ]]; then
    [ -d "$d/res" ] && { sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' $(find "$d/res" -name '*.xml'); res+=(-S "$d/res"); }
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r ${extra:+--extra-packages $extra} -F $t/quaner.ap_
