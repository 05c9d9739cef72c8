#!/usr/bin/env bash
# Stand-in for the phone running the Wireless IMU app (a device, not rebuilt here).
# Sends each line of standard input as one UDP datagram to 127.0.0.1 on PORT (5555 by default),
# with a short pause between lines. Lines starting with # are skipped.
# Usage: stubs/wireless-imu.sh [PORT] < stubs/tilting-phone.csv
port=${1:-5555}
while IFS= read -r line || [ -n "$line" ]; do
    [[ $line == \#* ]] && continue
    printf '%s' "$line" > /dev/udp/127.0.0.1/"$port"
    sleep 0.1
done
